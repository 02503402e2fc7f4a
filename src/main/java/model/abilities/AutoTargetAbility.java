/*
 * Ability that acts on an area around its source with no chosen target; inSplash and the
 * getsSplashed checks decide the area and who is affected, and setUpTargeting wraps it in an
 * AutoAbilityTargeter.
 */
package model.abilities;

import model.BattleMap;
import model.LOSTracker;
import model.Location;
import model.Unit;

public interface AutoTargetAbility extends Ability {
	public boolean inSplash(BattleMap map, Unit actor, Location source, Location loc, LOSTracker splashTracker);
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit secondTarg);
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Location secondTarg);
	
	public void activate(BattleMap map, Unit actor, Location source);

  public AutoAbilityTargeter setUpTargeting(BattleMap map, Unit actor, Location source,
      Location actorStart);
}
