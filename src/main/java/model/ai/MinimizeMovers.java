/*
 * Adds a two-stage pass. It first minimises how many attacking units leave their start location
 * and fixes that count in the shared model. It then minimises how many units attack under that
 * fixed count, and fixes that count too. takeStep applies both stages to the current grid and
 * wraps the factory so grids it builds later get them replayed; only the second-stage solver is
 * returned.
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
 * Minimizes the number of units moving, then the number of units attacking.
 *
 */
class MinimizeMovers implements IntermediateStep {

  public static final MinimizeMovers instance = new MinimizeMovers();

  private MinimizeMovers() {
    return;
  };

  @Override
  public String blurb(UnitStats u) {
    return "<minimizemovers>\n";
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

  Solver act(FinalLogicGrid grid) {
    Solver s = new CPSolver();
    final IntegerVariable[] isntMover = Choco.makeIntVarArray("isntMover", grid.atkUnitList.size(), 0, 1,
        new String[] {"cp:no_decision"});
    for (int i = 0; i < grid.atkUnitList.size(); i++) {
      // isntMover[i] is 1 exactly when unit i's destination index equals locMap's index for its
      // start location, so a unit that stays put counts as a non-mover.
      grid.cpModel.addConstraint(Choco.boolChanneling(isntMover[i], grid.unitDests[i], grid.locMap.get(grid.atkUnitList.get(i).startLoc)));
    }
    IntegerVariable moverSum = Choco.makeIntVar("moverSum", 0, Integer.MAX_VALUE / 100, new String[] {"cp:bound", "cp:no_decision"});
    Constraint moverSumConstr = Choco.eq(moverSum, Choco.sum(isntMover));
    grid.cpModel.addConstraint(moverSumConstr);
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    // Maximising non-movers minimises movers; with 5 attackers of which at best 3 stay put,
    // moverTotal is 3.
    s.maximize(s.getVar(moverSum), false);
    final int moverTotal = s.getVar(moverSum).getVal();
    grid.cpModel.removeConstraint(moverSumConstr);
    final Constraint finalMoverConstr = Choco.eq(Choco.constant(moverTotal), Choco.sum(isntMover));
    // Pinning the mover total first means the actor count below is minimised only among solutions
    // that move as few units as this stage found.
    grid.cpModel.addConstraint(finalMoverConstr);
    // A new solver is built because the model now holds the mover pin and the channeling
    // constraints added below; the first-stage solver is dropped.
    s = new CPSolver();
    final IntegerVariable[] isntActor = Choco.makeIntVarArray("isntActor", grid.atkUnitList.size(), 0, 1,
        new String[] {"cp:no_decision"});
    for (int i = 0; i < grid.atkUnitList.size(); i++) {
      // As in MinimizeActors, attackWho[i] equal to targUnitList.size() marks a unit with no
      // target.
      grid.cpModel.addConstraint(Choco.boolChanneling(isntActor[i], grid.attackWho[i], grid.targUnitList.size()));
    }
    IntegerVariable actorSum = Choco.makeIntVar("actorSum", 0, Integer.MAX_VALUE / 100, new String[] {"cp:bound", "cp:no_decision"});
    Constraint actorSumConstr = Choco.eq(actorSum, Choco.sum(isntActor));
    grid.cpModel.addConstraint(actorSumConstr);
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(actorSum), false);
    grid.cpModel.removeConstraint(actorSumConstr);
    final int actorTotal = s.getVar(actorSum).getVal();
    final Constraint finalActorConstr = Choco.eq(Choco.constant(actorTotal), Choco.sum(isntActor));
    grid.cpModel.addConstraint(finalActorConstr);
    return s;
  }

}
