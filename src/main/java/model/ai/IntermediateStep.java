package model.ai;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * A step in the AI process that comes after setting up a representation of the map and of the units
 * available.
 *
 *
 */
interface IntermediateStep {
  /**
   * @param grid
   *          cannot be null.
   * @param output
   *          if this object decides to force moves, they will be placed here. cannot be null.
   * @return the response. cannot be null.
   * @throws InterruptedException
   */
  AIReturn takeStep(AIReturn grid, MapActionAcceptor output) throws InterruptedException;

  /**
   * Short tag describing this step for unit u.
   */
  String blurb(UnitStats u);
}
