/*
 * Picks a target for one unit, named by setUp, by minimising the targets' weighted remaining HP
 * while the other units left idle by the previous solution are held idle. The temporary idle pins
 * and the objective are then removed, and only this unit's chosen target is pinned, both in the
 * shared model and in every grid the wrapped factory builds later. If the solve is infeasible or
 * leaves the unit idle, the report comes back unchanged.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;
import choco.kernel.solver.variables.integer.IntDomainVar;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import model.MapActionAcceptor;
import model.UnitStats;

class PersonalAttack implements PersonalStep {

  /**
   * Must be set by setUp before takeStep, and must be a key of the grid's atkUnitMap.
   */
  private UnitStats currUnit;

  @Override
  public void setUp(UnitStats u) {
    currUnit = u;
  }

  @Override
  public String blurb(UnitStats u) {
    return "<personal_attack>\n";
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException();
    }
    final int unitIndex = report.grid.atkUnitMap.get(currUnit);
    IntDomainVar iv;

    //Keep the other units that were not attacking from attacking.
    List<Constraint> dontAttack = new LinkedList<Constraint>();
    for (int i = 0; i < report.grid.attackWho.length; i++) {
      iv = report.solution.getVar(report.grid.attackWho[i]);
      // Only units whose previous value is targUnitList.size() (idle) are pinned, and never the
      // current unit, which stays free to choose a target.
      if (iv != null && iv.getVal() == report.grid.targUnitList.size() && i != unitIndex) {
        Constraint c = Choco.eq(report.grid.attackWho[i], Choco.constant(report.grid.targUnitList.size()));
        report.grid.cpModel.addConstraint(c);
        // Kept so each pin can be removed after this solve and does not constrain later steps.
        dontAttack.add(c);
      }
    }
    int[] hpmultipliers = new int[report.grid.targUnitList.size()];
    for (int i = 0; i < report.grid.targUnitList.size(); i++) {
      //Scale each target's HP by 100000 / max HP so the sum compares fractions of health.
      hpmultipliers[i] = 100000 / report.grid.targUnitList.get(i).getMaxHP();
    }
    IntegerVariable percentageSum = Choco.makeIntVar("percentageHPSum", 0, Integer.MAX_VALUE / 100,
            new String[] {"cp:bound", "cp:no_decision"});
    Constraint percentageConstr = Choco.eq(percentageSum, Choco.scalar(hpmultipliers, report.grid.hpVars));
    report.grid.cpModel.addConstraint(percentageConstr);
    Solver s = new CPSolver();
    s.read(report.grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.minimize(s.getVar(percentageSum), false);
    Integer target = s.getVar(report.grid.attackWho[unitIndex]).getVal();
    for (Constraint i : dontAttack) {
      report.grid.cpModel.removeConstraint(i);
    }
    report.grid.cpModel.removeConstraint(percentageConstr);
    // A target equal to targUnitList.size() means the best solution left this unit idle, so
    // nothing is pinned.
    if (!s.isFeasible() || target == report.grid.targUnitList.size()){
      return report;
    }
    report.grid.cpModel.addConstraint(Choco.eq(report.grid.attackWho[unitIndex], Choco.constant(target.intValue())));

    final FinalLogicGridFactory baseFactory = report.factory;
    FinalLogicGridFactory newFact = new FinalLogicGridFactory() {

      @Override
      public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException {
        FinalLogicGrid ret = baseFactory.setUp(orderList);
        // Pins the same target index instead of solving again, so rebuilt grids inherit this
        // choice directly.
        ret.cpModel.addConstraint(Choco.eq(ret.attackWho[unitIndex], Choco.constant(target.intValue())));
        return ret;
      }

      @Override
      public FinalLogicGridFactoryImpl baseVars() {
        return baseFactory.baseVars();
      }

    };

    return new AIReturn(report.grid, s, newFact, report.orderList, report.satisfiedTasks, report.actedUnits);
  }

}
