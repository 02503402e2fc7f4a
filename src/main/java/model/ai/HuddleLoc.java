/*
 * Pulls the group toward a location chosen by a LocFinder on the starting map. Each unit scores 1
 * when its location lies within range of that spot, a fresh solver maximizes the total, and the
 * model is then pinned to that maximum. The returned factory recomputes the spot on each setUp and
 * applies the same constraints to the new grid, so rebuilt grids keep the huddle.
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

/**
 * Tries to group the units around a target location.
 *
 *
 */
class HuddleLoc implements IntermediateStep {
  final LocFinder target;
  final float range;

  public HuddleLoc(LocFinder target, float range) {
    this.target = target;
    this.range = range;
  }

  @Override
  public String blurb(UnitStats u) {
    return new StringBuilder("<huddleloc> ").append(target).toString();
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output)
      throws InterruptedException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException();
    }
    // A null location means there is nothing to aim at, so the report is passed on untouched.
    Location targLoc = target.findLoc(report.factory.baseVars().startMap());
    if (targLoc == null) {
      return report;
    }
    Solver s = act(report.grid, report.factory, targLoc);
    final FinalLogicGridFactory baseFactory = report.factory;
    FinalLogicGridFactory fact = new FinalLogicGridFactory() {
      @Override
      public FinalLogicGrid setUp(List<ActionConstraint> orderList)
          throws InterruptedException {
        FinalLogicGrid ret = baseFactory.setUp(orderList);
        Location targLoc = target.findLoc(baseFactory.baseVars()
            .startMap());
        // If the finder yields null here, the fresh grid gets no huddle constraint.
        if (targLoc == null) {
          return ret;
        }
        act(ret, baseFactory, targLoc);
        return ret;
      }

      @Override
      public FinalLogicGridFactoryImpl baseVars() {
        return baseFactory.baseVars();
      }
    };
    return new AIReturn(report.grid, s, fact, report.orderList,
        report.satisfiedTasks, report.actedUnits);
  }

  private Solver act(FinalLogicGrid grid, FinalLogicGridFactory factory,
      Location targLoc) {
    // Get scores for the locations.
    int[][] locScores = new int[grid.atkUnitList.size()][grid.locList.size()];
    for (int i = 0; i < grid.atkUnitList.size(); ++i) {
      for (int j = 0; j < grid.locList.size(); ++j) {
        locScores[i][j] = (grid.locList.get(j).distance(targLoc) <= range) ? 1
            : 0;
      }
    }
    // Set up units' locations and score from it.
    IntegerVariable[] locScore = Choco.makeIntVarArray(
        "huddleLocationScore", grid.atkUnitList.size(), 0, 1,
        "cp:bound", "cp:no_decision");
    for (int i = 0; i < grid.atkUnitList.size(); ++i) {
      // Each unit's score is the scalar product of its row with its atLoc variables, and the score
      // variable is limited to 0 or 1.
      grid.cpModel.addConstraint(Choco.eq(Choco.scalar(locScores[i],
          grid.atLoc[i]), locScore[i]));
    }
    // Calculate total score from locations.
    IntegerVariable sumLocScore = Choco.makeIntVar("sumLocScore", 0,
        grid.atkUnitList.size(), "cp:bound", "cp:no_decision");
    Constraint sumLocConstr = Choco.eq(sumLocScore,
        Choco.sum(locScore));
    grid.cpModel.addConstraint(sumLocConstr);
    Solver s = new CPSolver();
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(sumLocScore), false);
    int finalLocSum = s.getVar(sumLocScore).getVal();
    // Force the solution to have a maximal total score from locations.
    grid.cpModel.addConstraint(Choco.eq(sumLocScore,
        finalLocSum));
    return s;
  }
}
