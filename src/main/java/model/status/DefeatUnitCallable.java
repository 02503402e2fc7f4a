/*
 * Defers a defeat: call tells the map to defeat the captured unit, then returns an empty string as
 * its batch result.
 */
package model.status;

import model.BatchCallable;
import model.BattleMap;
import model.UnitStats;

class DefeatUnitCallable implements BatchCallable<String> {
	private final BattleMap map;
	private final UnitStats unitStats;
	DefeatUnitCallable(BattleMap map, final UnitStats stats) {
		this.map = map;
		this.unitStats = stats;
	}
	public String call() {
		map.defeatUnit(unitStats);
		return "";
	}
}
