/*
 * Pulls a group's units toward one named member. It finds where the current solution places that
 * unit, marks every location within range of that spot, and adds a 0/1 flag per attacking unit for
 * standing on a marked location. A fresh solver maximizes the count of flagged units, and the
 * model is then pinned to that count so later steps keep it. The returned factory replays the same
 * flags and count on each grid it sets up, reusing the marks and count computed here.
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
 * Tries to group the units around a named unit.
 *
 *
 */
class GroupAround implements IntermediateStep {
  /**
   * Matched with equals against each attacking unit's name; the first match in list order wins.
   */
  private String targetName;
  private float range;

  public GroupAround(String targetName, float range) {
    this.targetName = targetName;
    this.range = range;
  }

  @Override
  public String blurb(UnitStats u) {
    return "<group_on_leader>";
  }

  @Override
  public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
    // Find the position of the target unit.
    int[] inRange = new int[report.grid.locList.size()];
    // Stays -1 when no attacking unit has the name, in which case the report is returned unchanged
    // and no constraint is added.
    int targetIndex = -1;
    for (int i = 0; i < report.grid.atkUnitList.size(); ++i) {
      if (report.grid.atkUnitList.get(i).u.getName().equals(targetName)) {
        targetIndex = i;
        break;
      }
    }
    if (targetIndex == -1) {
      return report;
    }
    // The target's destination is read from the previous step's solution, so this step needs a
    // solved report; the value is used as an index into locList.
    Location targLoc = report.grid.locList.get(report.solution.getVar(
          report.grid.unitDests[targetIndex]).getVal());
    
    for (int i = 0; i < report.grid.locList.size(); ++i) {
      // The bound is inclusive: with range 2, a location at distance exactly 2 is marked 1.
      if (report.grid.locList.get(i).distance(targLoc) <= this.range) {
        inRange[i] = 1;
      } else {
        inRange[i] = 0;
      }
    }
    // Use distance to determine if a tile is in range.

    // Mark which units end up on a tile in range.
    IntegerVariable[] inHuddle = Choco.makeIntVarArray("inHuddle",
        report.grid.atkUnitList.size(), 0, 1, "cp:no_decision");
    for (int j = 0; j < report.grid.atkUnitList.size(); ++j) {
      report.grid.cpModel.addConstraint(Choco.eq(inHuddle[j],
          Choco.scalar(inRange, report.grid.atLoc[j])));
    }

    // Maximize the number of units in range.
    IntegerVariable huddleSum = Choco.makeIntVar("huddleSum", 0,
        report.grid.atkUnitList.size(), "cp:bound", "cp:no_decision");
    Constraint c = Choco.eq(huddleSum, Choco.sum(inHuddle));
    report.grid.cpModel.addConstraint(c);
    Solver s = new CPSolver();
    s.read(report.grid.cpModel);
    FinalLogicGrid.searchStrat(s);
    s.maximize(s.getVar(huddleSum), false);

    int finalHuddle = s.getVar(huddleSum).getVal();
    // The objective link is swapped for a fixed sum, so any later solve must keep exactly
    // finalHuddle units in range, for example 3 of 5.
    report.grid.cpModel.removeConstraint(c);
    report.grid.cpModel.addConstraint(Choco.eq(
          Choco.sum(inHuddle), Choco.constant(finalHuddle)));

    // Set up the factory and the report.
    final FinalLogicGridFactory baseFactory = report.factory;
    final FinalLogicGridFactory fact = new FinalLogicGridFactory() {
      @Override
      public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException {
        FinalLogicGrid ret = baseFactory.setUp(orderList);
        IntegerVariable[] inHuddle = Choco.makeIntVarArray("inHuddle",
            ret.atkUnitList.size(), 0, 1, "cp:no_decision");
        for (int i = 0; i < ret.atkUnitList.size(); ++i) {
          ret.cpModel.addConstraint(Choco.eq(inHuddle[i],
              Choco.scalar(inRange, ret.atLoc[i])));
        }
        ret.cpModel.addConstraint(Choco.eq(Choco.sum(inHuddle),
            Choco.constant(finalHuddle)));
        return ret;
      }
      @Override
      public FinalLogicGridFactoryImpl baseVars() {
        return baseFactory.baseVars();
      }
    };
    return new AIReturn(report.grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
  }
}
