/*
 * Contract for a status: added through addMe, reacting to actions, reporting, and copied with its
 * tracker.
 */
package model.status;

import model.BattleMap;

public interface StatusEffect<E extends AffectedEntity<E>> {
	EffectKey effect();
	String report();
	StatusReturn applyAction(StatusAction action, BattleMap map, E entity);
	String addMe(StatusTrackerImpl<E> tracker,BattleMap map);
	String removeString();
	StatusEffect<E> copy();
}
