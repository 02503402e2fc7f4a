/*
 * Per-entity store of status effects keyed by EffectKey: effects are added, queried, removed with
 * a report text, fed actions whose reactions go into a ReactionBatchTracker, and copied onto a new
 * entity.
 */
package model.status;

import java.util.Collection;
import java.util.Set;

import model.BattleMap;

public interface StatusTracker<E extends AffectedEntity<E>> {
	
	boolean hasEffect(EffectKey key); 
	StatusEffect<E> getEffect(EffectKey key);
	Collection<EffectKey> getEffects();
	Collection<EffectKey> getEffects(EffectType type);
	void applyAction(StatusAction action, BattleMap map, E entity, ReactionBatchTracker track);
	String addEffect(StatusEffect<E> effect, BattleMap map);
	StatusTracker<E> copy(E newentity);
	String report();
	String removeEffect(EffectKey key);
	String report(Set<EffectKey> ignore);
}
