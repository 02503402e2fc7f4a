/*
 * Forces target units to zero hp one at a time, in the order the ranker gives, and keeps each
 * forced defeat only if the constraint model can still be solved. After each success the grid is
 * rebuilt from the longer order list, and the loop starts over until a full pass over the
 * remaining targets adds nothing. The result carries the final grid, the last feasible solver, and
 * the order list and finished-task record built up along the way.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import model.MapActionAcceptor;
import model.Unit;
import model.UnitStats;
import model.tasks.AccomplishmentConjunction;
import model.tasks.DefeatUnitChange;

class RankedPriorityDefeater implements StartingStep, IntermediateStep {
	UnitRanker ranker;
	
	RankedPriorityDefeater(UnitRanker ranker) {
		this.ranker = ranker;
	}
	public String blurb(UnitStats u) {
		return new StringBuilder("<KO> ").append(ranker.blurb()).append("\n").toString();
	}
	/**
	 * Starting entry: builds a grid from a new empty order list, copies the done tasks and passes
	 * them to the intermediate form with no solver yet.
	 */
	public AIReturn takeStep(FinalLogicGridFactory factory, MapActionAcceptor output) throws InterruptedException {
		List<ActionConstraint> orderList = new LinkedList<ActionConstraint>();
		FinalLogicGrid grid = factory.setUp(orderList);
		AccomplishmentConjunction satisfied = factory.baseVars().getDoneTasksCopy();
		Set<UnitStats> actedUnits = new HashSet<UnitStats>();
		
		return takeStep(new AIReturn(grid, null, factory, orderList, satisfied, actedUnits), output);
	}

	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		boolean doneDefeating = false;
		Solver lastFeasible = report.solution;
		while(!doneDefeating) {
			if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
			doneDefeating = true;
			// Targets that already have a defeatUnit order are removed, so later passes never try
			// them again.
			List<Unit> targetUnits = new ArrayList<Unit>(report.factory.baseVars().targUnitList);
			for(ActionConstraint constraint: report.orderList) {
				if(constraint.type == ActionConstraint.Type.defeatUnit) targetUnits.remove((Unit)constraint.target);
			}
			// Sorting puts the ranker's preferred unit first; the break after a success means each
			// pass sorts the remaining targets again.
			Collections.sort(targetUnits, ranker);
			for(Unit unit: targetUnits) {
				if(ranker.inSet(unit)) {
					// The hp == 0 constraint is only a trial: on failure it is removed, so the
					// model is the same as before the attempt.
					Constraint tempDefeater = Choco.eq(report.grid.hpVars[report.grid.targUnitMap.get(unit)], Choco.constant(0));
					report.grid.cpModel.addConstraint(tempDefeater);
					Solver solver = new CPSolver();
					solver.read(report.grid.cpModel);
					FinalLogicGrid.searchStrat(solver);
					solver.solve();
					if(solver.isFeasible()) {
						lastFeasible = solver;
						report.orderList.add(new ActionConstraint(ActionConstraint.Type.defeatUnit, unit));
						// The grid is rebuilt from the extended order list and replaces the grid
						// the trial constraint was added to.
						report.grid = report.factory.setUp(report.orderList);
						doneDefeating = false;
						report.satisfiedTasks.addChange(new DefeatUnitChange(unit.getUnitStats()));
						break;
					} else report.grid.cpModel.removeConstraint(tempDefeater);
				}
			}
		}
		// If no defeat succeeded and no solver came in, the current model is solved once, so the
		// result always holds a solver.
		if(lastFeasible == null) {
			lastFeasible = new CPSolver();
			lastFeasible.read(report.grid.cpModel);
			FinalLogicGrid.searchStrat(lastFeasible);
			lastFeasible.solve();
		}
		return new AIReturn(report.grid, lastFeasible, report.factory, report.orderList, report.satisfiedTasks, report.actedUnits);
	}
}
