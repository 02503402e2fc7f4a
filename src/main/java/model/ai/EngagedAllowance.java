package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.solver.Solver;

import java.util.LinkedList;
import java.util.List;

import model.Location;
import model.MapActionAcceptor;
import model.UnitStats;
import model.status.StatusFactory;

/**
 * An {@link IntermediateStep} for units that start in an enemy zone of control and are already engaged:
 * where still solvable, such a unit is kept on its starting location and required to attack.
 * Constraints that make the model infeasible are removed again, so earlier orders are kept.
 *
 */
class EngagedAllowance implements IntermediateStep {

	public static final EngagedAllowance instance = new EngagedAllowance();
	
	private EngagedAllowance() {}

	@Override
	public String blurb(UnitStats u) {
		return "<engagedallowance>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		Solver s = act(report.grid,report.factory);
		final FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory fact = new FinalLogicGridFactory() {
			@Override
			public FinalLogicGrid setUp(
					List<ActionConstraint> orderList)
					throws InterruptedException {
				FinalLogicGrid ret = baseFactory.setUp(orderList);
				// Rebuilt grids rerun the trials, which may accept a different set of units.
				act(ret,baseFactory);			
				return ret;
			}
			@Override
			public FinalLogicGridFactoryImpl baseVars() {
				return baseFactory.baseVars();
			}			
		};		
		if (s == null) {
			s = report.solution;
		}
		return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}

	private Solver act(FinalLogicGrid grid, FinalLogicGridFactory factory) {
		Solver s = null;
		List<Integer> constrs = new LinkedList<Integer>();
		for (int i = 0; i < grid.atkUnitList.size(); i++) {
			UnitStats u = grid.atkUnitList.get(i).u.getUnitStats();
			Location l = factory.baseVars().getStartLocation(u);
			// Only units that both start on a tile with ZOC against their faction and are engaged
			// are constrained.
			if (!factory.baseVars().getTile(l).hasZOCAgainstFaction(u.getGroup().getFaction(), grid.satisfiedTasks)
					|| !grid.atkUnitList.get(i).u.hasStatus(StatusFactory.engagedKey)) {
				continue;
			}
			Constraint c = Choco.eq(grid.unitDests[i], Choco.constant(grid.locMap.get(l)));
			//TODO: the following may overprune if not attacking was deliberately intended,
			//such as healing/buffing.
			Constraint d = Choco.neq(grid.attackWho[i], Choco.constant(grid.targUnitList.size()));
			grid.cpModel.addConstraint(c);
			grid.cpModel.addConstraint(d);
			Solver trial = new CPSolver();
			trial.read(grid.cpModel);
			FinalLogicGrid.searchStrat(trial);
			trial.solve();
			// Units are tried one at a time on top of those already accepted. Where not all can
			// fit, atkUnitList order decides which are kept.
			if (trial.isFeasible()) {
				constrs.add(i);
				s = trial;
			} else {
				// Both constraints are removed together, so a unit is never left half-constrained.
				grid.cpModel.removeConstraint(c);
				grid.cpModel.removeConstraint(d);
			}
		}
		// Null when no unit qualified or none stayed feasible. takeStep then falls back to the
		// previous solution.
		return s;
	}

	
	
}
