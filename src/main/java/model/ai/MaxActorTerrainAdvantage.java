/*
 * Favors good footing for units that attack this turn. Each location gets a score from its
 * start-map tile, and a unit takes that score only when it has an attack target. A fresh solver
 * maximizes the total, and the model is then pinned to it. The returned factory repeats the same
 * constraints on each grid it sets up, so later rebuilds keep the best total.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.List;

import model.MapActionAcceptor;
import model.Terrain;
import model.Tile;
import model.UnitStats;

/**
 * Attacking units try to maximize their tile score.
 *
 */
class MaxActorTerrainAdvantage implements IntermediateStep {
  public static final MaxActorTerrainAdvantage instance = new MaxActorTerrainAdvantage();

  private MaxActorTerrainAdvantage() {
    // NOOP
  }

  @Override
  public String blurb(UnitStats u) {
    return "<bestactorterrain>\n";
  }

  /**
   * These bounds must cover every value tileScore can return, since they are the domains of the
   * score variables.
   */
  public static int minTileScore = -1;
  public static int maxTileScore = 1;

  /**
   * Bad footing gives -1 and takes precedence over fortify, which gives +1; any other tile scores
   * 0.
   */
  public static int tileScore(Tile t) {
    int score = 0;
    if (t.hasTerrStatus(Terrain.TerrainEffect.badFooting)) {
      --score;
    } else if (t.hasTerrStatus(Terrain.TerrainEffect.fortify)) {
      ++score;
    }
    return score;
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException();
    }
    Solver s = act(report.grid, report.factory);
    final FinalLogicGridFactory baseFactory = report.factory;
    FinalLogicGridFactory fact = new FinalLogicGridFactory() {
      @Override
      public FinalLogicGrid setUp(List<ActionConstraint> orderList)
          throws InterruptedException {
        FinalLogicGrid ret = baseFactory.setUp(orderList);
        act(ret, baseFactory);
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

  private Solver act(FinalLogicGrid grid, FinalLogicGridFactory factory) {
    // Get scores for the locations.
    int[] terrScores = new int[grid.locList.size()];
    for (int i = 0; i < grid.locList.size(); ++i) {
      // Tiles come from the base factory's start map, not from terrain altered by satisfied tasks.
      terrScores[i] = tileScore(factory.baseVars().getTile(grid.locList.get(i)));
    }
    // Set up units' score.
    // A unit isn't an actor when its attack target is the "no target" value.
    IntegerVariable[] isntActor = Choco.makeIntVarArray("isntActor", grid.atkUnitList.size(),
        0, 1, "cp:no_decision");
    IntegerVariable[] isActor = Choco.makeIntVarArray("isActor", grid.atkUnitList.size(), 0, 1,
        "cp:no_decision");
    IntegerVariable[] tempLocScore = Choco.makeIntVarArray("tempLocScore",
        grid.atkUnitList.size(), minTileScore, maxTileScore, "cp:no_decision");
    IntegerVariable[] locScore = Choco.makeIntVarArray("locScore",
        grid.atkUnitList.size(), minTileScore, maxTileScore, "cp:no_decision");
    for (int i = 0; i < grid.atkUnitList.size(); ++i) {
      // isntActor is 1 exactly when attackWho equals the target count, and the neq makes isActor
      // its complement.
      grid.cpModel.addConstraint(Choco.boolChanneling(isntActor[i], grid.attackWho[i],
            grid.targUnitList.size()));
      grid.cpModel.addConstraint(Choco.neq(isntActor[i], isActor[i]));
      grid.cpModel.addConstraint(Choco.eq(Choco.scalar(terrScores, grid.atLoc[i]),
            tempLocScore[i]));
      // Multiplying by isActor zeroes non-attackers: attackers on fortify and bad footing plus an
      // idle unit on fortify sum to 1 - 1 + 0 = 0.
      grid.cpModel.addConstraint(Choco.eq(Choco.mult(isActor[i], tempLocScore[i]),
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
