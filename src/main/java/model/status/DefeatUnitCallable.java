package model.status;

import model.BatchCallable;
import model.BattleMap;
import model.UnitStats;

class DefeatUnitCallable implements BatchCallable<String> {
	final StatusFactoryClosure outer;
	private final BattleMap map;
	private final UnitStats unitStats;
	DefeatUnitCallable(StatusFactoryClosure outer, BattleMap map, final UnitStats stats) {
		this.outer = outer;
		this.map = map;
		this.unitStats = stats;
	}
	public String call() {
		map.defeatUnit(unitStats);
		return "";
	}
}
