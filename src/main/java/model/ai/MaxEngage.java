/*
 * Pushes the grid to engage as many distinct targets as possible. A target counts as engaged when
 * any of its attack booleans is set, a fresh solver maximizes the number engaged, and the model is
 * then pinned to that number. The returned factory applies the same constraints to each grid it
 * sets up.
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
 * Causes as many target units as possible to be engaged.
 *
 *
 */
public class MaxEngage implements IntermediateStep {
  public static MaxEngage instance = new MaxEngage();

  private MaxEngage() {
    // NOOP
  }

  @Override
  public String blurb(UnitStats u) {
    return "<max_engage>";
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
    // Maximize engagement.
    IntegerVariable[] engaged = Choco.makeIntVarArray("isEngaged",
        grid.targUnitList.size(), 0, 1);
    for (int i = 0; i < engaged.length; ++i) {
      // Uses the maximum of the target's row of boolean attack variables, so several attackers on
      // one target still count once.
      grid.cpModel.addConstraint(Choco.eq(engaged[i],
          Choco.max(grid.boolAttackWhoVars[i])));
    }
    // The upper bound is the smaller of the two counts: 3 targets and 2 attackers give a domain of
    // 0 to 2.
    IntegerVariable engagedSum = Choco.makeIntVar("engagedSum", 0,
        Math.min(grid.targUnitList.size(), grid.atkUnitList.size()),
        "cp:bound", "cp:no_decision");
    Constraint c = Choco.eq(engagedSum, Choco.sum(engaged));
    grid.cpModel.addConstraint(c);

    Solver s = new CPSolver();
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(engagedSum), false);

    // Force the solution to have a maximal total.
    int finalEngaged = s.getVar(engagedSum).getVal();
    // Replacing the objective link with a fixed sum keeps the engaged count for later steps.
    grid.cpModel.removeConstraint(c);
    grid.cpModel.addConstraint(Choco.eq(Choco.sum(engaged),
        Choco.constant(finalEngaged)));
    return s;
  }
}
