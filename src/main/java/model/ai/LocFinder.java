package model.ai;

import model.BattleMap;
import model.Location;

/**
 *         Finds a location on the map.
 * 
 */
public interface LocFinder {
	/**
	 * May return null; HuddleLoc treats null as no target and skips its step.
	 */
	public Location findLoc(BattleMap map);
}
