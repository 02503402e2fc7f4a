/*
 * A shared group mover whose moveGroup leaves the map and output untouched and returns true, with
 * an empty blurb.
 */
package model.ai;

import model.BattleMap;
import model.MapActionAcceptor;
import model.UnitStats;

class NullGroupMover implements GroupMover {

  public static final NullGroupMover instance = new NullGroupMover();

  private NullGroupMover() {
    return;
  }

  @Override
  public boolean moveGroup(BattleMap m, MapActionAcceptor output) {
    return true;
  }

  @Override
  public String blurb(UnitStats u) {
    return "";
  }
}
