package model.ai;

import model.BattleMap;
import model.MapActionAcceptor;
import model.UnitStats;

/**
 * An object that moves groups of units.
 *
 *
 */
public interface GroupMover {
  /**
   * @param output
   *          receives the orders to move units.
   */
  boolean moveGroup(BattleMap map, MapActionAcceptor output) throws InterruptedException;

  /**
   * Short tag describing this mover's steps for unit u.
   */
  String blurb(UnitStats u);
}
