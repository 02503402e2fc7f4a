/*
 * Sends one unit, named by setUp, toward where engaged allies gather. Each location is scored by
 * how many other attacking units start within range of it and pass the grid's engaged-status
 * check. The unit's destination is then restricted to the highest-scoring group of locations that
 * still admits a solution. That location constraint stays in the shared model, and the wrapped
 * factory replays the same search on each grid it builds later.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import model.MapActionAcceptor;
import model.Unit;
import model.UnitStats;
import model.status.StatusFactory;
import model.tasks.AWSpecificUS;
import model.tasks.Condition;
import model.tasks.EKWSpecificEK;
import model.tasks.EWDurationEffect;
import model.tasks.HasStatus;

public class PreHuddle implements PersonalStep {

  /**
   * Largest distance, compared with <=, between an ally's start location and a candidate location
   * for that ally to be counted.
   */
  final float range;
  private UnitStats currUnit;

  @Override
  public void setUp(UnitStats u) {
    currUnit = u;
  }

  public PreHuddle(float range) {
    this.range = range;
  }

  @Override
  public String blurb(UnitStats u) {
    return "<prehuddle>";
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException();
    }
    // Copied into a final local so the wrapped factory keeps this unit even if setUp is later
    // called with another.
    final UnitStats unit = currUnit;
    Solver s = act(report.grid, report.factory, unit);
    final FinalLogicGridFactory baseFactory = report.factory;
    FinalLogicGridFactory fact = new FinalLogicGridFactory() {

      @Override
      public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException {
        FinalLogicGrid ret = baseFactory.setUp(orderList);
        act(ret, baseFactory, unit);
        return ret;
      }

      @Override
      public FinalLogicGridFactoryImpl baseVars() {
        return baseFactory.baseVars();
      }
    };
    return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
  }

  private static EWDurationEffect<Unit> engagedEff
          = new EWDurationEffect<Unit>(new EKWSpecificEK<Unit>(StatusFactory.engagedKey));

  //Sends the current unit to a feasible location within range of the most engaged allies.
  private Solver act(FinalLogicGrid grid, FinalLogicGridFactory factory, UnitStats unit) {
    // Maps each score to the indices of locations with that score; the TreeMap's ordering lets the
    // loop below try the highest scores first.
    TreeMap<Integer, List<Integer>> locScores = new TreeMap<Integer, List<Integer>>();
    int unitIndex = 0;
    for (int j = 0; j < grid.locList.size(); j++) {
      int count = 0;
      for (int i = 0; i < grid.atkUnitList.size(); i++) {
        Unit u = grid.atkUnitList.get(i).u;
        if (!u.getUnitStats().equals(unit)) {
          if (factory.baseVars().getStartLocation(u.getUnitStats()).distance(grid.locList.get(j)) <= this.range) {
            if (grid.satisfiedTasks.satisfies(new HasStatus(new AWSpecificUS(u.getUnitStats()), engagedEff), Condition.SatisfyInfo.noMover)) {
              count++;
            }
          }
        } else {
          // The current unit is not counted; its index is recorded for the destination constraint.
          unitIndex = i;
        }
      }
      if (!locScores.containsKey(count)) {
        locScores.put(count, new ArrayList<Integer>());
      }
      locScores.get(count).add(j);
    }
    for (Integer i : locScores.descendingKeySet()) {
      List<Integer> intlist = locScores.get(i);
      int[] intarray = new int[intlist.size()];
      for (int j = 0; j < intarray.length; j++) {
        intarray[j] = intlist.get(j);
      }
      // Example: counts 2, 0 and 2 for locations 0, 1 and 2 give {0=[1], 2=[0, 2]}, so the
      // destination is first limited to {0, 2} and, if that fails, to {1}.
      Constraint locConstr = Choco.member(grid.unitDests[unitIndex], intarray);
      grid.cpModel.addConstraint(locConstr);
      Solver s = new CPSolver();
      s.read(grid.cpModel);
      FinalLogicGrid.searchStrat(s);
      s.solve();
      if (s.isFeasible()) {
        return s;
      } else {
        grid.cpModel.removeConstraint(locConstr);
      }
    }
    // Reached when no group admits a solution, which includes an empty locList.
    throw new IllegalStateException();
  }
}
