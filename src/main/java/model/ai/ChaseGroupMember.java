package model.ai;

import choco.kernel.solver.variables.integer.IntDomainVar;

import model.Location;
import model.MapActionAcceptor;
import model.UnitStats;

/**
 * An {@link PersonalStep} similar to {@link ChaseNearest} except it seeks out a particular allied unit, named in the constructor, and
 * will path to where that unit is headed.
 *   
 */
class ChaseGroupMember implements PersonalStep {

	private UnitStats currUnit;
	private String targName;
	
	public ChaseGroupMember (String targName) {
		this.targName = targName;
	}
	
	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}

	@Override
	public String blurb(UnitStats u) {
		return "<approach_group_leader>";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		int unitIndex = report.grid.atkUnitMap.get(currUnit);
		IntDomainVar iv = report.solution.getVar(report.grid.attackWho[unitIndex]);
		// As in the other chase steps, a unit that already attacks is left alone.
		if (iv != null && iv.getVal() != report.grid.targUnitList.size()) {
			return report;
		}
		int targetIndex = -1;
		// Only the first allied unit with a matching name is used. If no unit matches, nothing
		// changes.
		for (int i = 0; i < report.grid.atkUnitList.size(); i++) {
			if (report.grid.atkUnitList.get(i).u.getName().equals(targName)) {
				targetIndex = i;
				break;
			}
		}
		if (targetIndex == -1) {
			return report;
		}
		
		// Uses the member's solved destination, not its start. This unit follows where the member
		// is heading in the current solution.
		Location targLoc = report.grid.locList.get(report.solution.getVar(report.grid.unitDests[targetIndex]).getVal());
		return ChaseNearest.approachLocation(report, targLoc, unitIndex);
	}

}
