/*
 * Contract for anything that can carry status effects. Such an entity receives status actions,
 * adds, removes and queries effects by key, and exposes an immutable handle.
 */
package model.status;

import java.util.Collection;

import model.BattleMap;

public interface AffectedEntity<T extends AffectedEntity<T>> {
	void applyStatusAction(StatusAction action, BattleMap map, ReactionBatchTracker reactionBatchTracker);
	String addStatusEffect(StatusEffect<T> eff, BattleMap map);
	String removeStatusEffect(EffectKey k);
	boolean hasStatus(EffectKey k);
	Collection<EffectKey> getStatuses(EffectType t);
	Collection<EffectKey> getStatuses();
	/**
	 * The handle lets deferred changes find this entity again on a map.
	 */
	public AffectedImmutable<T> getImmut();
	StatusEffect<T> getStatus(EffectKey k);
}
