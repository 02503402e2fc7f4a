/*
 * Steers attacking units toward a location found by a LocFinder. Each unit's possible end
 * locations score 1 if they bring it close enough to that spot. The number of scoring units is
 * maximized, and that best total is then fixed as a constraint in the grid's model. The step
 * returns a wrapping factory whose setUp applies the same scoring to every grid it builds, so
 * grids rebuilt by later steps keep the fixed total. When no target location is found, the report
 * passes through unchanged.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.List;

import model.Location;
import model.MapActionAcceptor;
import model.UnitStats;

public class RushLocation implements IntermediateStep {
	private LocFinder target;
	
	public RushLocation(LocFinder target) {
		this.target = target;
	}
	
	public String blurb(UnitStats u) {
		return "<rush_location>";
	}

	
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if(Thread.currentThread().isInterrupted()) throw new InterruptedException();
		Location targLoc = target.findLoc(report.factory.baseVars().startMap());
		if(targLoc == null) return report;
		Solver s = act(report.grid, report.factory, targLoc);
		
		final FinalLogicGridFactory baseFactory = report.factory;
		FinalLogicGridFactory fact = new FinalLogicGridFactory(){
			@Override
			public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException {
				FinalLogicGrid ret = baseFactory.setUp(orderList);
				// The target is looked up again on every setUp, using the base factory's start
				// map.
				Location targLoc = target.findLoc(baseFactory.baseVars().startMap());
				if(targLoc == null) return ret;
				act(ret, baseFactory, targLoc);
				return ret;
			}

			@Override
			public FinalLogicGridFactoryImpl baseVars() {
				return baseFactory.baseVars();
			}
		};
		
		return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}

	private Solver act(FinalLogicGrid grid, FinalLogicGridFactory factory, Location targLoc) {
		int[][] locScores = new int[grid.atkUnitList.size()][grid.locList.size()];
		
		//score each location per unit by whether ending there brings the unit closer to the target,
		//then maximize the number of units that do so and pin that total in the model
		for(int i=0; i<grid.atkUnitList.size(); i++) {
			float startDist = factory.baseVars().getStartLocation(grid.atkUnitList.get(i).u.getUnitStats()).distance(targLoc);
			float halfMove = grid.atkUnitList.get(i).u.getUnitStats().getMove() / 2.0f;
			// Example: start 6 away with move 4 (half is 2): a location 3 away scores 1 because
			// 6-3 >= 2, and a location 5 away scores 0. Within half a move, any location no
			// farther than the start scores 1.
			if(startDist > halfMove) {	//more than half move away
				for(int j=0; j<grid.locList.size(); j++)
					locScores[i][j] = startDist - grid.locList.get(j).distance(targLoc) >= halfMove ? 1 : 0;
			} else {	//unit can move there
				for(int j=0; j<grid.locList.size(); j++)
					locScores[i][j] = grid.locList.get(j).distance(targLoc) <= startDist ? 1 : 0;
			}
		}
		IntegerVariable[] locScore = Choco.makeIntVarArray("rushLocationScore", grid.atkUnitList.size(), 0, 1, "cp:bound", "cp:no_decision");
		for(int i=0; i<grid.atkUnitList.size(); i++)
			grid.cpModel.addConstraint(Choco.eq(Choco.scalar(locScores[i], grid.atLoc[i]), locScore[i]));
		IntegerVariable sumLocScore = Choco.makeIntVar("sumLocScore", 0, grid.atkUnitList.size(), "cp:bound", "cp:no_decision");
		Constraint sumLocConstr = Choco.eq(sumLocScore, Choco.sum(locScore));
		grid.cpModel.addConstraint(sumLocConstr);
		Solver s = new CPSolver();
		s.read(grid.cpModel);
		FinalLogicGrid.searchStrat(s);
		s.maximize(s.getVar(sumLocScore), false);
		int finalLocSum = s.getVar(sumLocScore).getVal();
		// Fixing the maximum in the model stops later solves of this model from giving up rushing
		// units to serve other goals.
		grid.cpModel.addConstraint(Choco.eq(sumLocScore, finalLocSum));
		return s;
	}

}
