/*
 * Adds a pass that minimises the targets' remaining HP, summed as fractions of each target's
 * maximum HP so damage counts relative to target size, then fixes that minimum in the shared
 * model. takeStep applies the pass to the current grid and wraps the factory so grids built later
 * get it replayed.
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

public class PercentageDamageMaximizer implements IntermediateStep {

  public static PercentageDamageMaximizer instance = new PercentageDamageMaximizer();

  private PercentageDamageMaximizer() {

  }

  @Override
  public String blurb(UnitStats u) {
    return "<max_percent_damage>\n";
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
    // One multiplier per target, matched by index with grid.hpVars for the scalar product below.
    int[] hpmultipliers = new int[grid.targUnitList.size()];
    // Integer division: max HP 40 gives 2500, so 20 HP left adds 50000, half of 100000; max HP 300
    // truncates to 333; a max HP of 0 throws ArithmeticException.
    for (int i = 0; i < grid.targUnitList.size(); i++) {
      //Scale each target's HP by 100000 / max HP so the sum compares fractions of health.
      hpmultipliers[i] = (100000 / grid.targUnitList.get(i).getMaxHP());
    }
    IntegerVariable percentageSum = Choco.makeIntVar("percentageHPSum", 0, Integer.MAX_VALUE / 100,
            new String[] {"cp:bound", "cp:no_decision"});
    Constraint percentageConstr = Choco.eq(percentageSum, Choco.scalar(hpmultipliers, grid.hpVars));
    grid.cpModel.addConstraint(percentageConstr);
    Solver s = new CPSolver();
    s.read(grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.minimize(s.getVar(percentageSum), false);
    int multSum = s.getVar(percentageSum).getVal();
    grid.cpModel.removeConstraint(percentageConstr);
    // The found minimum replaces the objective as a fixed equality, so later passes cannot raise
    // the weighted HP sum.
    grid.cpModel.addConstraint(Choco.eq(Choco.constant(multSum), Choco.scalar(hpmultipliers, grid.hpVars)));
    return s;
  }
}
