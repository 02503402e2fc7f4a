/*
 * Steers the AI's constraint model toward units ending on their least-penalized terrain, counting
 * only penalties because positive tile scores are clamped to zero. takeStep runs act on the
 * current grid to get a solved solver, then wraps the incoming factory so every grid it builds
 * later also goes through act. The returned AIReturn keeps the input's grid, order list and task
 * state; only the solver and factory change.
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
 * An {@link IntermediateStep} that scores each unit's destination by its terrain,
 * maximizes the summed score and then fixes the model to that best sum.
 * @see MaxTerrainAdvantage
 */
class AvoidBadTerrain implements IntermediateStep {

	public static final AvoidBadTerrain instance = new AvoidBadTerrain();
	
	private AvoidBadTerrain() {}
	
	@Override
	public String blurb(UnitStats u) {
		return "<avoidbadterrain>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		
		// act adds constraints to report.grid.cpModel in place, so the grid handed on already
		// carries the fixed terrain sum.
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

	private Solver act(FinalLogicGrid grid) {
		int[] terrScores = new int[grid.locList.size()];
		for (int i = 0; i < grid.locList.size(); i++) {
			// Clamping means a tile scoring 3 counts as 0 while one scoring -2 stays -2, so only
			// bad terrain moves the total.
			terrScores[i] = Math.min(0,MaxTerrainAdvantage.tileScore(grid.locList.get(i),grid.satisfiedTasks));
		}
		
		IntegerVariable locScore[] = Choco.makeIntVarArray("locScore", grid.atkUnitList.size(), MaxTerrainAdvantage.minTileScore, 0, "cp:no_decision");
		for (int i = 0; i < grid.atkUnitList.size(); i++) {
			//Undefined behavior if there's ever a score > 0 for a forbidden location
			grid.cpModel.addConstraint(Choco.eq(Choco.scalar(terrScores, grid.atLoc[i]), locScore[i]));
		}
		IntegerVariable sumLocScore=Choco.makeIntVar("sumLocScore", Integer.MIN_VALUE/100, Integer.MAX_VALUE/100, "cp:bound", "cp:no_decision");
		Constraint sumLocConstr;
		grid.cpModel.addConstraint(sumLocConstr=Choco.eq(sumLocScore, Choco.sum(locScore)));
		Solver s = new CPSolver();
		s.read(grid.cpModel);
		FinalLogicGrid.searchStrat(s);
		s.maximize(s.getVar(sumLocScore), false);
		
		// After maximize the solver holds the best solution found; the defining equation is then
		// swapped for one pinning the sum of locScore to that value, so later steps cannot trade
		// terrain away.
		int finalLocSum = s.getVar(sumLocScore).getVal();
		grid.cpModel.removeConstraint(sumLocConstr);
		grid.cpModel.addConstraint(Choco.eq(Choco.sum(locScore), Choco.constant(finalLocSum)));
		return s;
	}

}
