package model.ai;

import choco.kernel.solver.variables.integer.IntDomainVar;

import model.Location;
import model.MapActionAcceptor;
import model.UnitStats;

/**
 * Moves the unit toward a location chosen by targFinder, reusing ChaseNearest.approachLocation. A
 * unit that already attacks in the current solution, or a finder that returns null, leaves the
 * report untouched.
 */
public class ChaseLocation implements PersonalStep {

	private UnitStats currUnit;
	private final LocFinder targFinder;

	public ChaseLocation(LocFinder targFinder) {
		this.targFinder = targFinder;
	}

	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}
	
	@Override
	public String blurb(UnitStats u) {
		return new StringBuilder("<approach_loc> ").append(this.targFinder).append("\n").toString();
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		
		int unitIndex = report.grid.atkUnitMap.get(currUnit);
		IntDomainVar iv = report.solution.getVar(report.grid.attackWho[unitIndex]);
		if (iv != null && iv.getVal() != report.grid.targUnitList.size()) {
			return report;
		}		
		// The finder sees the map as it stood at the start, not the positions planned by the
		// solution.
		Location target = this.targFinder.findLoc(report.factory.baseVars().startMap());
		if (target == null) {
			//TODO: log this
			return report;
		}
		return ChaseNearest.approachLocation(report, target, unitIndex);
	}
	

}
