/*
 * Orders units by hp times their hp weight, lowest first, and treats every unit as in the set.
 */
package model.ai;

import model.CombatResults;
import model.Unit;

class WeightedHPUnitRanker implements UnitRanker {
	public static final WeightedHPUnitRanker instance = new WeightedHPUnitRanker();
	private WeightedHPUnitRanker() {}
	@Override
	public int compare(Unit o1, Unit o2) {
		// Example: hp 10 with weight 2 (20) sorts before hp 8 with weight 3 (24).
		return o1.getHP() * CombatResults.hpWeight(o1.getUnitStats()) - o2.getHP() * CombatResults.hpWeight(o2.getUnitStats());
	}
	@Override
	public String blurb() {
		return "<weighted_hp>";
	}
	@Override
	public boolean inSet(Unit unit) {
		return true;
	}
}
