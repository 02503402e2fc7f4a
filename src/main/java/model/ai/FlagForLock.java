/*
 * Appends a moveUnit ActionConstraint with the set-up unit's attacker index to the report's order
 * list, then returns that same report for later steps.
 */
package model.ai;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * Add a moveUnit ActionConstraint for the current unit.
 *
 */

class FlagForLock implements PersonalStep {
	private UnitStats currUnit;

	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}

	@Override
	public String blurb(UnitStats u) {
		return "<lock_unit>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		// setUp must run first; a unit missing from atkUnitMap gives a null index here.
		Integer unitIndex = report.grid.atkUnitMap.get(currUnit);
		report.orderList.add(new ActionConstraint(ActionConstraint.Type.moveUnit, unitIndex));
		return report;
	}
}
