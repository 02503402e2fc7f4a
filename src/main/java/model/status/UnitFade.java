/*
 * Effect that removes its unit at once: addMe defeats the unit directly on the map rather than
 * through a queued batch. It is never stored, so effect gives null and copy throws.
 */
package model.status;

import model.BattleMap;
import model.Unit;

class UnitFade implements StatusEffect<Unit> {

	public static UnitFade instance = new UnitFade();
	
	private UnitFade(){}
	
	public String addMe(StatusTrackerImpl<Unit> tracker, BattleMap map) {
		map.defeatUnit(tracker.entity.getUnitStats());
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
		return "NONLASTING EFFECT - SUMMON FADE";
	}

}
