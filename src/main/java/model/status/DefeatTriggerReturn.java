/*
 * Turns a triggered status into a deferred defeat of the affected unit: ret wraps a
 * DefeatUnitCallable in a BatchEffect, so the unit is defeated only when that batch runs.
 */
package model.status;

import model.BatchCallable;
import model.BatchEffect;
import model.BattleMap;
import model.Unit;
import model.UnitStats;

class DefeatTriggerReturn implements TriggerReturn<Unit> {

	@Override
	public StatusReturn ret(StatusEffect<Unit> se,
			StatusAction action, BattleMap map, Unit entity) {
		final UnitStats us = entity.getUnitStats();
		BatchCallable<String> cs = new DefeatUnitCallable(map,us);
		BatchEffect<Unit> be = new BatchEffect<Unit>(entity.getImmut(),cs);
		return new StatusReturn(true,be);
	}

	@Override
	public TriggerReturn<Unit> copy() {
		// Holds no state, so copies share this instance.
		return this;
	}

	
}
