/*
 * Returns the same fixed location for every map and ignores the map it is given.
 */
package model.ai;

import model.BattleMap;
import model.Location;

class SimpleLocFinder implements LocFinder {
	final Location loc;

	public SimpleLocFinder(Location loc) {
		this.loc = loc;
	}

	@Override
	public Location findLoc(BattleMap map) { return loc; }
}
