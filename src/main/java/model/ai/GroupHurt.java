package model.ai;

import model.UnitStats;

/**
 * Returns true if any of the group's units have lost HP.
 *
 */
class GroupHurt implements AICondition {
  /**
   * Stateless shared instance; the constructor is private.
   */
  public static GroupHurt instance = new GroupHurt();
  private GroupHurt() {
    // NOOP
  }

  @Override
  public String blurb(UnitStats u) {
    return "<if_group_hurt>";
  }

  @Override
  public boolean eval(AIReturn r) {
    // True as soon as one unit is below its maximum HP; an empty unit list gives false.
    for (FinalLogicGrid.AttackingUnit u : r.grid.atkUnitList) {
      if (u.u.getHP() < u.u.getMaxHP()) {
        return true;
      }
    }
    return false;
  }
}
