/*
 * Adds to the model a variable for the total of grid.hpVars and minimizes it. It then replaces
 * that definition with a constraint fixing the sum at the minimum found, so later steps keep the
 * damage dealt. takeStep applies this to the current grid and wraps the factory so every grid it
 * builds later is minimized and fixed the same way. Only the solver and factory of the returned
 * AIReturn differ from the input.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.List;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * An {@link IntermediateStep} that looks for the arrangement of the grid which minimizes
 * the summed remaining HP, and then fixes the model to that total so later steps keep the damage dealt.
 *
 */
class DamageMaximizer implements IntermediateStep {

	public static final DamageMaximizer instance = new DamageMaximizer();
	
	private DamageMaximizer() {}
	
	@Override
	public String blurb(UnitStats u) {
		return "<max_damage>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		Solver s = act(report.grid);
		final FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory fact = new FinalLogicGridFactory() {
			@Override
			public FinalLogicGrid setUp(
					List<ActionConstraint> orderList)
					throws InterruptedException {
				FinalLogicGrid ret = baseFactory.setUp(orderList);
				act(ret);
				return ret;
			}
			@Override
			public FinalLogicGridFactoryImpl baseVars() {
				return baseFactory.baseVars();
			}			
		};		
		
		return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}

	private Solver act(FinalLogicGrid grid) throws InterruptedException {
		Solver s = new CPSolver();
		// hpSum starts at 0, and its upper bound stays far below Integer.MAX_VALUE.
		IntegerVariable hpSum=Choco.makeIntVar("hpSum", 0, Integer.MAX_VALUE/100, "cp:bound", "cp:no_decision");
		Constraint hpSumConstr;
		grid.cpModel.addConstraint(hpSumConstr=Choco.eq(hpSum, Choco.sum(grid.hpVars)));
		s.read(grid.cpModel);
		FinalLogicGrid.searchStrat(s);
		s.minimize(s.getVar(hpSum), false);
		// The interrupt check comes after the search, so a total from an interrupted search is
		// never used to fix the sum.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		int hpTotal = s.getVar(hpSum).getVal();
		// Swapping the defining equation for a constant sum drops the helper variable from the
		// model's constraints while keeping the optimum.
		grid.cpModel.removeConstraint(hpSumConstr);
		grid.cpModel.addConstraint(Choco.eq(Choco.constant(hpTotal), Choco.sum(grid.hpVars)));
		return s;
	}

}
