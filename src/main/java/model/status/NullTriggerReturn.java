/*
 * Trigger that never reacts: ret always returns the shared noEffect, and since it holds no state,
 * copy returns the same instance.
 */
package model.status;

import model.BattleMap;

class NullTriggerReturn<E extends AffectedEntity<E>> implements TriggerReturn<E> {

	public TriggerReturn<E> copy() {
		return this;
	}

	public StatusReturn ret(StatusEffect<E> se,
			StatusAction action, BattleMap map, E entity) {
		return StatusReturn.noEffect;
	}

}
