/*
 * Runs one AI turn for a group. It sorts the map's living units into the group's movers, enemy
 * targets and other occupied squares, and loads them into a grid factory. It then passes an
 * AIReturn through the starting step, each intermediate step in list order and the terminal step,
 * which writes orders to the output. The blurb concatenates the steps' blurbs in the same order.
 */
package model.ai;

import framework.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.BattleMap;
import model.Group;
import model.MapActionAcceptor;
import model.Unit;
import model.UnitStats;
import model.tasks.AccomplishmentConjunction;

class GroupMoverImpl implements GroupMover {
  Group group;
  StartingStep startingStep;
  List<IntermediateStep> middleSteps;
  TerminalStep terminalStep;

  /**
   * Orders units by name with String.compareTo.
   */
  static class UnitComparator implements Comparator<Unit> {
    public static UnitComparator instance = new UnitComparator();
    @Override
    public int compare(Unit o1, Unit o2) {
      return o1.getName().compareTo(o2.getName());
    }
  }

  public GroupMoverImpl(Group g, StartingStep ss, List<IntermediateStep> isList, TerminalStep ts) {
    group = g;
    startingStep = ss;
    middleSteps = isList;
    terminalStep = ts;
  }

  @Override
  public String blurb(UnitStats u) {
    StringBuilder ret = new StringBuilder();
    ret.append(startingStep.blurb(u));
    for (IntermediateStep i : middleSteps) {
      ret.append(i.blurb(u));
    }
    ret.append(terminalStep.blurb(u));
    return ret.toString();
  }

  @Override
  public boolean moveGroup(BattleMap map, MapActionAcceptor output) throws InterruptedException {
    AccomplishmentConjunction doneTasks = map.getSatisfiedTasks();
    FinalLogicGridFactoryImpl gridFactory = new FinalLogicGridFactoryImpl(map, doneTasks);
    // Get set of units to move.
    Set<FinalLogicGrid.AttackingUnit> groupUnits = new HashSet<FinalLogicGrid.AttackingUnit>();
    List<Unit> targetUnits = new ArrayList<Unit>();
    // The interrupt flag is checked once per unit so a long scan can be cancelled.
    for (Unit unit : map.getUnits()) {
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }
      if (unit.isAlive()) {
        // A group member counts as a mover only if its tile's starting unit is itself; any other
        // living unit of the same faction, including such members, only blocks its location.
        if (unit.getGroup() == group && map.getTile(map.getLocation(unit
            .getUnitStats())).getStartUnit() == unit) {
          groupUnits.add(new FinalLogicGrid.AttackingUnit(unit, map.getPaths(map.getLocation(unit
              .getUnitStats())), map.getLocation(unit.getUnitStats())));
        } else if (unit.getGroup().getFaction() != group.getFaction()) {
          targetUnits.add(unit);
        } else {
          gridFactory.addOccupiedLoc(map.getLocation(unit.getUnitStats()));
        }
      }
    }
    // With no movers or no enemies the method returns true without touching the output; every path
    // that completes returns true.
    if (groupUnits.size() == 0) {
      return true;
    }
    if (targetUnits.size() == 0) {
      // Nothing to attack.
      return true;
    }
    for (Unit unit : targetUnits) {
      gridFactory.addTargetUnit(unit);
    }
    for (FinalLogicGrid.AttackingUnit unit : groupUnits) {
      gridFactory.addGroupUnit(unit);
    }
    Log.log.info(System.currentTimeMillis() + " start " + startingStep);
    // Each step receives the previous step's report, so the list order decides which objectives
    // are fixed first.
    AIReturn report = startingStep.takeStep(gridFactory, output);
    for (IntermediateStep step : middleSteps) {
      Log.log.info(System.currentTimeMillis() + " start " + step);
      report = step.takeStep(report, output);
    }
    Log.log.info(System.currentTimeMillis() + " start " + terminalStep);
    terminalStep.takeStep(report, output);
    Log.log.info(System.currentTimeMillis() + " end");
    return true;
  }
}
