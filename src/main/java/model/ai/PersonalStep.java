package model.ai;

import model.UnitStats;

/**
 * The implementations shown keep the unit in a field, so setUp must precede each takeStep.
 */
interface PersonalStep extends IntermediateStep {

  /**
   * setUp should finish the setup of this PersonalStep for use by the given UnitStats.
   * @param u - A UnitStats.
   */
  public void setUp(UnitStats u);
}
