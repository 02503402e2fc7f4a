/*
 * Strategy for what a status produces in reaction to an action.
 */
package model.status;

import model.BattleMap;

interface TriggerReturn<E extends AffectedEntity<E>> {
	StatusReturn ret(StatusEffect<E> se, StatusAction action, BattleMap map, E entity); 
	TriggerReturn<E> copy();
}
