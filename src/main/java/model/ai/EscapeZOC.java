package model.ai;

import choco.kernel.solver.variables.integer.IntDomainVar;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

import model.Location;
import model.MapActionAcceptor;
import model.Pair;
import model.UnitStats;

/**
 * Look for a route out of the ZOC the unit is in.
 *
 */

class EscapeZOC implements PersonalStep {
	/**
	 * Set by setUp before takeStep runs; takeStep requires this unit to be in the grid's
	 * atkUnitMap.
	 */
	private UnitStats currUnit;

	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}

	@Override
	public String blurb(UnitStats u) {
		return "<escape_zoc>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		// going to define escape ZOC to be getting to a square that is either not in a ZOC
		// or someplace that is *not* the current square the unit is on and not in a ZOC, as well
		// as being on a square in a ZOC that is the nearest such qualifying sqare both of those
		// conditions within a reasonable tolerance.

		if(Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}

		// Unboxing to int throws NullPointerException if currUnit was never added as an attacking
		// unit.
		int unitIndex = report.grid.atkUnitMap.get(currUnit);

		IntDomainVar iv = report.solution.getVar(report.grid.attackWho[unitIndex]);
		// An attackWho value of targUnitList.size() means "attack nobody". A unit given a real
		// target is not escaping, so the report passes through unchanged.
		if((iv!=null)&&(iv.getVal() != report.grid.targUnitList.size())) {
			return report;
		}

		FinalLogicGridFactoryImpl fact = report.factory.baseVars();
		//might be easier to initialize locList from fact. . .
		HashSet<Integer> extraOccupiedLocs = new HashSet<Integer>();
		//locList is initialized with the max for the Float field
		LinkedList<Pair<Integer,Float>> locList = new LinkedList<Pair<Integer, Float>>();
		// locList gets one Float.MAX_VALUE slot per idle unit, so it keeps at most that many best
		// candidates. Squares chosen by attacking units are excluded.
		for (int i=0; i<report.grid.attackWho.length; i++) {
			if (report.solution.getVar(report.grid.attackWho[i]).getVal() == fact.targUnitList.size()) {
				//One candidate slot per unit that isn't attacking anything
				locList.add(new Pair<Integer, Float>(null, Float.MAX_VALUE));
			}else {
				//Add already-occupied locs to a set to exclude them
				extraOccupiedLocs.add(report.solution.getVar(report.grid.unitDests[i]).getVal());
			}
		}

		for (Location i : fact.getReachableLocations(unitIndex, report.satisfiedTasks,
				fact.atkUnitList.get(unitIndex).u.getMove(report.satisfiedTasks))) {
			// Lower is better. A ZOC tile adds 10000, so any non-ZOC tile beats every ZOC tile.
			// Terrain subtracts up to 1000, and distance from the start subtracts 1 per unit.
			// Example: a ZOC tile with normalised terrain 0.5 at distance 3 scores 10000 - 500 - 3
			// = 9497.
			float heuristic = 0;
			Integer locIndex = report.grid.locMap.get(i);
			if (fact.getTile(i).hasZOCAgainstFaction(currUnit.getGroup().getFaction(), report.satisfiedTasks)) {
				heuristic += 10000;
			}
			heuristic -= 1000 * new Float(
					MaxTerrainAdvantage.tileScore(i, report.satisfiedTasks)
					- MaxTerrainAdvantage.minTileScore)/(MaxTerrainAdvantage.maxTileScore
					- MaxTerrainAdvantage.minTileScore);
			heuristic -= i.distance(fact.getStartLocation(currUnit));
			// locList is kept in descending order, so its first element is the worst kept
			// candidate. A location is kept only if it beats that one.
			if ((heuristic < locList.getFirst().b)&&(!extraOccupiedLocs.contains(locIndex))
					&&(fact.canEndOn(i, report.grid.atkUnitList.get(unitIndex).u, report.satisfiedTasks))) {
				// Drop the worst entry, then insert before the first entry that is no worse than
				// the new one. If none is found, it goes at the end, so the order is preserved.
				locList.removeFirst();
				ListIterator<Pair<Integer,Float>> j = locList.listIterator();
				while(j.hasNext()) {
					if (j.next().b <= heuristic) {
						j.previous();
						break;
					}
				}
				j.add(new Pair<Integer, Float>(locIndex, heuristic));
			}
		}
		/// Can probably make this an ancillary method to handle both this step and the ChaseNearest step

		return ChaseNearest.workThroughList(report, locList, unitIndex);
	}

}
