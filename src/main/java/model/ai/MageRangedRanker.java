/*
 * Ranks units for selection: mages sort before others, and among units with equal mage status,
 * ranged units sort first; only mages and ranged units are in the set.
 */
package model.ai;

import model.Unit;
import model.status.StatusFactory;

/**
 * Orders mages first, then ranged units.
 *
 */
class MageRangedRanker implements UnitRanker {
  /** Singleton. */
  public static final MageRangedRanker instance = new MageRangedRanker();

  private MageRangedRanker() {
    // NOOP
  }

  @Override
  public int compare(Unit o1, Unit o2) {
    int total = 0;
    // A mage difference outweighs a ranged one: a mage o1 against a ranged o2 gives -100 + 10 =
    // -90, so o1 comes first.
    total += -100 * ((o1.hasStatus(StatusFactory.mageKey) ? 1 : 0) - (o2.hasStatus(StatusFactory
        .mageKey) ? 1 : 0));
    total += -10 * ((o1.hasStatus(StatusFactory.rangedKey) ? 1 : 0) - (o2.hasStatus(StatusFactory
        .rangedKey) ? 1 : 0));
    return total;
  }

  @Override
  public String blurb() {
    return "<mage><ranged>";
  }

  @Override
  public boolean inSet(Unit unit) {
    if (unit.hasStatus(StatusFactory.mageKey) || unit.hasStatus(StatusFactory.rangedKey)) {
      return true;
    } else {
      return false;
    }
  }
}
