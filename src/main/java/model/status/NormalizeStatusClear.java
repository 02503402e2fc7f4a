/*
 * Clears a fixed set of unit conditions the moment it is added to a unit. addMe walks each listed
 * effect type. For each matching key it queues a separate removal batch on the map and records a
 * status change marking that key removed. It never calls setEffect, so nothing stays in the
 * tracker; effect gives null and copy throws.
 */
package model.status;

import java.util.HashSet;

import model.Batch;
import model.BattleMap;
import model.Unit;
import model.tasks.GenericStatusChange;

class NormalizeStatusClear implements StatusEffect<Unit> {

	private HashSet<StatusFactory.UnitEffect> removables = new HashSet<StatusFactory.UnitEffect>();
	
	private NormalizeStatusClear() {
		removables.add(StatusFactory.UnitEffect.offBalance);
		removables.add(StatusFactory.UnitEffect.blind);
		removables.add(StatusFactory.UnitEffect.disrupt);
		removables.add(StatusFactory.UnitEffect.moveDown);
		removables.add(StatusFactory.UnitEffect.stun);
		removables.add(StatusFactory.UnitEffect.poison);
		removables.add(StatusFactory.UnitEffect.moveHalved);
	}
	
	/**
	 * Shared singleton whose set is filled once by the private constructor.
	 */
	public static NormalizeStatusClear instance = new NormalizeStatusClear();
	
	public String addMe(StatusTrackerImpl<Unit> tracker, BattleMap map) {
		for (EffectType type : removables) {
			for (EffectKey key : tracker.getEffects(type)) {
				if (tracker.hasEffect(key)) {
					Batch b = new Batch();
					b.add(map.removeEffect(tracker.entity,key));
					map.queueBatch(b);
					map.addChange(new GenericStatusChange(tracker.entity.getImmut(), key, false));
				}
			}
		}
		return "";
	}

	public String removeString() {
		return "";
	}

	public StatusReturn applyAction(StatusAction action, BattleMap map, Unit entity) {
		return StatusReturn.noEffect;
	}

	@Override
	public EffectKey effect() {
		return null;
	}

	@Override
	public StatusEffect<Unit> copy() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String report() {
		return "NONLASTING EFFECT - NORMALIZE";
	}

	
}
