/*
 * Pins one unit's destination to the tile it started on, keeping the pin only if the shared model
 * stays solvable with it. On success the returned AIReturn carries the new solver and a factory
 * that re-adds the pin to every grid it builds. Otherwise the report is returned as it was.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.solver.Solver;

import java.util.List;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * An instance of {@link PersonalStep} which directs the unit to stay right where it was when AI got control.
 *
 */
public class DontMove implements PersonalStep {

	private UnitStats currUnit;
	
	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}

	@Override
	public String blurb(UnitStats u) {
		return "<dont_move>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		int unitIndex = report.grid.atkUnitMap.get(currUnit);
		// The start location comes from the base factory and is turned into an index through
		// locMap, the same indexing that unitDests values use.
		int startLocIndex = report.grid.locMap.get(report.factory.baseVars().getStartLocation(currUnit));
		
		Constraint c = Choco.eq(report.grid.unitDests[unitIndex], Choco.constant(startLocIndex));
		report.grid.cpModel.addConstraint(c);
		Solver s = new CPSolver();
		s.read(report.grid.cpModel);
		FinalLogicGrid.searchStrat(s);
		s.solve();
		// Removing the constraint on failure leaves the shared model exactly as it was before this
		// step.
		if (!s.isFeasible()) {
			report.grid.cpModel.removeConstraint(c);
			return report;
		}
		final FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory newFact = new FinalLogicGridFactory() {
			@Override
			public FinalLogicGrid setUp(
					List<ActionConstraint> orderList)
					throws InterruptedException {
				// Grids built later from the order list get the same pin on top of whatever the
				// wrapped factory adds.
				FinalLogicGrid ret = baseFactory.setUp(orderList);
				ret.cpModel.addConstraint(Choco.eq(ret.unitDests[unitIndex], Choco.constant(startLocIndex)));
				return ret;
			}

			@Override
			public FinalLogicGridFactoryImpl baseVars() {
				return baseFactory.baseVars();
			}			
		};	
		
		return new AIReturn(report.grid, s, newFact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}

	
	
}
