package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.MapActionAcceptor;
import model.Unit;
import model.UnitStats;

/** This IntermediateStep looks at the ranking of possible
 * targets, then asks the CSP to set up a constraint sort of like
 * 
 * Target 4 has value 1,
 * target 3 has value 2,
 * ...
 * target 1 has value 4.
 * multiply that by hp to get damage
 * set total damage at minimum
 */
public class AttackPreference implements IntermediateStep {

	/**
	 * Orders targets from highest preference to lowest
	 */
	private UnitRanker ranker;
	
	public AttackPreference(UnitRanker ranker) {
		super();
		this.ranker = ranker;
	}

	@Override
	public String blurb(UnitStats u) {
		return new StringBuilder("<prefer_damage>").append(ranker.blurb()).append("\n").toString();
	}
	
	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output)
			throws InterruptedException {
		// act changes report.grid's model in place. The wrapping factory runs act again on every
		// rebuilt grid, so each one gets a preference total computed the same way.
		Solver s = act(report.grid);
		FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory fact = new FinalLogicGridFactory() {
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
		// Returns the incoming grid, now carrying the fixed preference equality, together with the
		// solver from act.
		return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}
	
	private Solver act(FinalLogicGrid grid) {
		//build a list of all possible units ordered by ranker
		ArrayList<Unit> targList = new ArrayList<Unit>(grid.targUnitList);
		Collections.sort(targList, ranker);
		// With three targets ranked A, B, C, all in the set, the multipliers are 3, 2 and 1. A
		// target outside the set gets 0 and adds nothing to the sum.
		int[] preferMults = new int[grid.targUnitList.size()];
		//assign <size> down to 1 by rank; units outside the ranker's set get 0
		for (int i = 0; i < targList.size(); i++) {
			int index = grid.targUnitMap.get(targList.get(i));
			if ( ranker.inSet(targList.get(i))) 
				preferMults[index] = targList.size() - i;
			else
				preferMults[index] = 0;
		}
		//add constraints for total preference damage
		final IntegerVariable preferSum = Choco.makeIntVar("preferSum", 0, 21474836, "cp:bound", "cp:no_decision");
		Constraint c = Choco.eq(preferSum, Choco.scalar(preferMults, grid.hpVars));
		grid.cpModel.addConstraint(c);
		//solve to figure out what that number is.
		Solver s = new CPSolver();
		s.read(grid.cpModel);
		FinalLogicGrid.searchStrat(s);			//search time!
		// Minimising the weighted sum of hpVars favours lowering hp on targets with larger
		// multipliers, which are the higher-ranked ones.
		s.minimize(s.getVar(preferSum), false);
		int preferTotal = s.getVar(preferSum).getVal();
		// Drops the link to preferSum; the equality added below, fixed to the optimum just found,
		// takes its place.
		grid.cpModel.removeConstraint(c);
		//re-add the optimization constraint as an equality
		//(to prevent future steps from showing deviant behavior)
		grid.cpModel.addConstraint(Choco.eq(Choco.constant(preferTotal), Choco.scalar(preferMults, grid.hpVars)));
		//solve this step
		return s;
	}
}
