/*
 * Picks, for one non-attacking unit, the undefeated enemy whose start location is closest and pins
 * the unit's destination to a reachable tile near it. approachLocation keeps a ranked list of
 * candidate tiles, one slot per non-attacking unit, and workThroughList tries them nearest first.
 * Each try adds an equality constraint to the shared cpModel and keeps the first one the solver
 * finds feasible. The winning constraint stays in the model, and a wrapping factory re-adds it to
 * every grid built later; other chase steps reuse approachLocation with their own targets.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.solver.Solver;
import choco.kernel.solver.variables.integer.IntDomainVar;

import framework.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import model.Location;
import model.MapActionAcceptor;
import model.Pair;
import model.Unit;
import model.UnitStats;
import model.tasks.Condition;
import model.tasks.DefeatUnitCond;

/**
 * An {@link PersonalStep} which says that a unit should move towards its closest undefeated enemy unit and then stop there.
 * This is a fairly crude metric, as it doesn't respect zones of control and other such things.
 * 
 */
class ChaseNearest implements PersonalStep {

	private UnitStats currUnit;

	@Override
	public void setUp(UnitStats u) {
		this.currUnit = u;
	}
	
	@Override
	public String blurb(UnitStats u) {
		return "<approach_nearest>\n";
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
		// Distances use start locations from the base factory, and the strict comparison keeps the
		// earlier target on ties.
		float distance = Float.MAX_VALUE;
		Location nearest = null;
		FinalLogicGridFactoryImpl fact = report.factory.baseVars();
		Location start = fact.getStartLocation(currUnit);
		for (Unit i : fact.targUnitList) {
			if (!report.satisfiedTasks.satisfies(DefeatUnitCond.getInstance(i.getUnitStats()), Condition.SatisfyInfo.noMover)) {
				Location temp = fact.getStartLocation(i.getUnitStats());
				if (temp.distance(start) < distance){
					nearest = temp;
					distance = temp.distance(start);
				}
			}
		}
		
		// A distance still at MAX_VALUE means every target already counts as defeated, so the unit
		// is left as is.
		if (distance == Float.MAX_VALUE) {
			return report;
		}
	
		return approachLocation(report, nearest,unitIndex);
	}
	
	
	/**
	 * NOTE: this method assumes that there are no implicit distances through map passages.
	 * In that sense, we only look for locations that we can reach by ourselves,
	 * for now.
	 */
	public static AIReturn approachLocation(AIReturn report, Location target, int unitIndex) throws InterruptedException {
		
			//Keep one candidate slot per non-attacking unit; attacking units' destinations are taken
			HashSet<Integer> extraOccupiedLocs = new HashSet<Integer>();
			LinkedList<Pair<Integer, Float>> locList = new LinkedList<Pair<Integer, Float>>();
			final FinalLogicGridFactoryImpl fact = report.factory.baseVars();
			for (int i = 0; i < report.grid.attackWho.length; i++) {
				if (report.solution.getVar(report.grid.attackWho[i]).getVal() == fact.targUnitList.size()) {
					locList.add(new Pair<Integer, Float>(null, Float.MAX_VALUE));
					continue;
				}
				extraOccupiedLocs.add(report.solution.getVar(report.grid.unitDests[i]).getVal());
			}
			
			// Candidates are the tiles this unit can reach with its current move value under the
			// satisfied tasks.
			for (Location i : fact.getReachableLocations(unitIndex, report.satisfiedTasks, fact.atkUnitList.get(unitIndex).u.getMove(report.satisfiedTasks))) {
				Integer locIndex = report.grid.locMap.get(i);
				// The terrain bonus subtracts at most 0.25: with, say, a minimum score of -2 and a
				// maximum of 2, a tile scoring 0 loses 0.125 and a maximum-score tile loses 0.25.
				float distance = i.distance(target);
				//Better terrain makes a location slightly closer
				distance -= .25 * new Float(MaxTerrainAdvantage.tileScore(i, report.satisfiedTasks) - MaxTerrainAdvantage.minTileScore) / (MaxTerrainAdvantage.maxTileScore - MaxTerrainAdvantage.minTileScore);
				
				// The head of the list always holds its largest distance, so a tile must beat the
				// current worst, avoid attacking units' destinations and be a legal end tile for
				// this unit.
				if (distance < locList.getFirst().b && !extraOccupiedLocs.contains(locIndex) && report.factory.baseVars().canEndOn(i, report.grid.atkUnitList.get(unitIndex).u, report.satisfiedTasks)) {
					// The worst entry is dropped, then the new one is inserted before the first
					// entry no farther than it, or at the end if there is none. This keeps the
					// list in descending order at a fixed length, e.g. [MAX, MAX] plus distance 3
					// becomes [MAX, 3].
					locList.removeFirst();
					ListIterator<Pair<Integer, Float>> j = locList.listIterator();
					while (j.hasNext()) {
						if (j.next().b <= distance) {
							j.previous();
							break;
						}
					}
					j.add(new Pair<Integer, Float>(locIndex, distance));
				}
			}
		
			return workThroughList(report, locList, unitIndex);
	}
	
	
	public static AIReturn workThroughList(AIReturn report, LinkedList<Pair<Integer, Float>> locList, int unitIdx) throws InterruptedException {
		// Walking from the tail visits the nearest candidates first.
		Iterator<Pair<Integer, Float>> iter = locList.descendingIterator();
		// Copied into a final local so the anonymous factory below can capture it.
		final int unitIndex = unitIdx;
		for (; ; ) {			
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			
			Solver s2 = new CPSolver();
			s2.read(report.grid.cpModel);
			FinalLogicGrid.searchStrat(s2);
			s2.solve();
			
			s2 = new CPSolver();
			final Integer locIndex = iter.next().a;
			Constraint c = Choco.eq(report.grid.unitDests[unitIndex], Choco.constant(locIndex));
			report.grid.cpModel.addConstraint(c);
			s2.read(report.grid.cpModel);
			FinalLogicGrid.searchStrat(s2);
			s2.solve();
			// On success the pin stays in report.grid.cpModel, and the new factory repeats it for
			// grids rebuilt from orderList.
			if (s2.isFeasible()) {
				//TODO: get the canEndOn function working properly
				final FinalLogicGridFactory baseFactory = report.factory;
				FinalLogicGridFactory newFact = new FinalLogicGridFactory() {
					@Override
					public FinalLogicGrid setUp(
							List<ActionConstraint> orderList)
							throws InterruptedException {
						FinalLogicGrid ret = baseFactory.setUp(orderList);
						ret.cpModel.addConstraint(Choco.eq(ret.unitDests[unitIndex], Choco.constant(locIndex)));
						return ret;
					}
					@Override
					public FinalLogicGridFactoryImpl baseVars() {
						return baseFactory.baseVars();
					}			
				};
				return new AIReturn(report.grid, s2, newFact, report.orderList, report.satisfiedTasks, report.actedUnits);
			}
			// An infeasible pin is taken back out before the next candidate is tried.
			report.grid.cpModel.removeConstraint(c);
			
			if (!iter.hasNext()) {
				//No candidate location was feasible; this should not happen, so fail loudly
				RuntimeException e = new RuntimeException("Error in chase targeting");
				Log.log.throwing("ChaseNearest", "takeStep", e);
				throw e;
			}
		}
	}

}
