/*
 * Pushes the group's units toward better footing. Each location gets a score from the terrain
 * recorded in the grid's satisfied tasks, and each unit takes the score of its location. A fresh
 * solver maximizes the sum, and the model is then pinned to it. Unlike the actor-only variant,
 * units with no attack target count too. The returned factory repeats the constraints on every
 * grid it sets up.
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
import model.Terrain;
import model.UnitStats;
import model.tasks.AccomplishmentConjunction;

/**
 * Units try to maximize their tile score.
 *
 *
 */
class MaxTerrainAdvantage implements IntermediateStep {
  public static final MaxTerrainAdvantage instance = new MaxTerrainAdvantage();

  private MaxTerrainAdvantage() {
    // NOOP
  }

  @Override
  public String blurb(UnitStats u) {
    return "<bestterrain>\n";
  }

  /**
   * These are the domains of the per-unit score variables, so they must cover tileScore's range.
   */
  public static int minTileScore = -1;
  public static int maxTileScore = 1;

  /**
   * Terrain comes from the accomplishment set, so changes made by completed tasks are seen; bad
   * footing gives -1 and wins over fortify's +1, otherwise the score is 0.
   */
  public static int tileScore(Location l, AccomplishmentConjunction accs) {
    int score = 0;
    if (accs.getTerrain(l).hasStatus(Terrain.TerrainEffect.badFooting)) {
      --score;
    } else if (accs.getTerrain(l).hasStatus(Terrain.TerrainEffect.fortify)) {
      ++score;
    }
    return score;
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
      public FinalLogicGrid setUp(List<ActionConstraint> orderList)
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
    return new AIReturn(report.grid, s, fact, report.orderList,
        report.satisfiedTasks, report.actedUnits);
  }

  private Solver act(FinalLogicGrid grid) {
    // Get scores for the locations.
    int[] terrScores = new int[grid.locList.size()];
    for (int i = 0; i < grid.locList.size(); ++i) {
      terrScores[i] = tileScore(grid.locList.get(i), grid.satisfiedTasks);
    }
    // Set up units' locations and score from it.
    IntegerVariable[] locScore = Choco.makeIntVarArray("locScore",
        grid.atkUnitList.size(), minTileScore, maxTileScore, "cp:no_decision");
    for (int i = 0; i < grid.atkUnitList.size(); ++i) {
      // With two units on fortify and one on bad footing, the sum is 1 + 1 - 1 = 1.
      grid.cpModel.addConstraint(Choco.eq(Choco.scalar(terrScores, grid.atLoc[i]),
          locScore[i]));
    }
    // Calculate total score from locations.
    IntegerVariable sumLocScore = Choco.makeIntVar("sumLocScore", -21474836,
        21474836, "cp:bound", "cp:no_decision");
    Constraint sumLocConstr = Choco.eq(sumLocScore, Choco.sum(locScore));
    grid.cpModel.addConstraint(sumLocConstr);
    Solver s = new CPSolver();
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(sumLocScore), false);
    int finalLocSum = s.getVar(sumLocScore).getVal();
    // Force the solution to have a maximal total score from locations.
    grid.cpModel.removeConstraint(sumLocConstr);
    grid.cpModel.addConstraint(Choco.eq(Choco.sum(locScore), Choco.constant(finalLocSum)));
    return s;
  }
}
