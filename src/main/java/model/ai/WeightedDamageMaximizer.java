/*
 * Minimizes the weighted sum of target hp in the grid's constraint model, then fixes that minimum
 * as a constraint so later solves cannot raise it. A single shared instance returns a wrapping
 * factory whose setUp runs the same minimization on each new grid, so the fixed sum survives
 * rebuilds.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.List;

import model.CombatResults;
import model.MapActionAcceptor;
import model.UnitStats;

class WeightedDamageMaximizer implements IntermediateStep {
	public static final WeightedDamageMaximizer instance = new WeightedDamageMaximizer();
	private WeightedDamageMaximizer() {}
	
	public String blurb(UnitStats u) {
		return "<max_weighted_damage>\n";
	}
	
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
		Solver s = act(report.grid);
		
		final FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory fact = new FinalLogicGridFactory(){
			@Override
			public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException {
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

	/**
	 * Chooses hp values that minimize the weighted hp sum of the
	 * targets, then pins that sum in the grid's model.
	 * @throws InterruptedException if the current thread is interrupted
	 */
	private Solver act(FinalLogicGrid grid) throws InterruptedException {
		Solver s = new CPSolver();
		// The domain of the sum has a fixed upper bound, so a weighted total above it has no
		// value.
		IntegerVariable hpSum = Choco.makeIntVar("hpWeightedSum", 0, 21474836, "cp:bound", "cp:no_decision");
		int[] hpWeights = new int[grid.targUnitList.size()];
		for(int i=0; i<hpWeights.length; i++) hpWeights[i] = CombatResults.hpWeight(grid.targUnitList.get(i).getUnitStats());
		// hpSum equals the sum of weight times hp for each target; for example, weights 2 and 3
		// with hp 5 and 0 give 10.
		Constraint hpSumConstr = Choco.eq(hpSum, Choco.scalar(hpWeights, grid.hpVars));
		grid.cpModel.addConstraint(hpSumConstr);
		s.read(grid.cpModel);
		FinalLogicGrid.searchStrat(s);
		s.minimize(s.getVar(hpSum), false);
		// Interruption is checked only after the search returns.
		if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
		int hpTotal = s.getVar(hpSum).getVal();
		// The constraint tied to hpSum is replaced by one that sets the weighted scalar equal to
		// the constant that was found.
		grid.cpModel.removeConstraint(hpSumConstr);
		grid.cpModel.addConstraint(Choco.eq(Choco.constant(hpTotal), Choco.scalar(hpWeights, grid.hpVars)));
		return s;
	}
}
