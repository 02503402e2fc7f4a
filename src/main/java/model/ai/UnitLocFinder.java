/*
 * Returns the map location of the first unit whose name equals the given name, or null when no
 * unit matches.
 */
package model.ai;

import model.BattleMap;
import model.Location;
import model.Unit;

class UnitLocFinder implements LocFinder {
	final String name;

	public UnitLocFinder(String name) {
		this.name = name;
	}

	@Override
	public Location findLoc(BattleMap map) {
		for(Unit u: map.getUnits()) if(u.getName().equals(name)) return map.getLocation(u.getUnitStats());
		return null;
	}
}
