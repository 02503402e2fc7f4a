/*
 * Adds a pass that minimises the number of attacking units by maximising the count of idle ones,
 * then fixes that count in the shared model. takeStep applies it to the current grid and wraps the
 * factory so every grid built later gets the same pass.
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
 * Minimizes the number of units attacking.
 *
 */
class MinimizeActors implements IntermediateStep {

  public static final MinimizeActors instance = new MinimizeActors();

  private MinimizeActors() {};

  @Override
  public String blurb(UnitStats u) {
    return "<minimizeactors>\n";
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

  private Solver act(FinalLogicGrid grid) {
    Solver s = new CPSolver();
    // isntActor[i] is 1 exactly when attackWho[i] equals targUnitList.size(), the value one past
    // the last target index, which marks a unit with no target; with 2 targets, attackWho[i] == 2
    // gives 1.
    final IntegerVariable[] isntActor = Choco.makeIntVarArray("isntActor", grid.atkUnitList.size(), 0, 1,
        new String[] {"cp:no_decision"});
    for (int i = 0; i < grid.atkUnitList.size(); i++) {
      grid.cpModel.addConstraint(Choco.boolChanneling(isntActor[i], grid.attackWho[i], grid.targUnitList.size()));
    }
    // Integer.MAX_VALUE / 100 only caps the domain; a sum of 0/1 variables cannot exceed the
    // attacker count.
    IntegerVariable actorSum = Choco.makeIntVar("actorSum", 0, Integer.MAX_VALUE / 100, new String[] {"cp:bound", "cp:no_decision"});
    Constraint actorSumConstr = Choco.eq(actorSum, Choco.sum(isntActor));
    grid.cpModel.addConstraint(actorSumConstr);
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(actorSum), false);
    // The objective constraint is taken out of the model, and the fixed equality added below keeps
    // the optimum in force, e.g. sum(isntActor) == 3 when at best 3 units stay idle.
    grid.cpModel.removeConstraint(actorSumConstr);
    int actorSumResult = s.getVar(actorSum).getVal();
    grid.cpModel.addConstraint(Choco.eq(Choco.sum(isntActor), Choco.constant(actorSumResult)));
    return s;
  }

}
