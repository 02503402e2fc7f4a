package model.ai;

import model.BattleMap;
import model.MapActionAcceptor;
import model.UnitStats;

class PlayerGroupMover implements GroupMover {

  public static final PlayerGroupMover instance = new PlayerGroupMover();

  private PlayerGroupMover() {
    return;
  }

  @Override
  public boolean moveGroup(BattleMap m, MapActionAcceptor output) {
    // Moves nothing and always returns false, unlike NullGroupMover.
    return false;
  }

  @Override
  public String blurb(UnitStats u) {
    return "";
  }

}
