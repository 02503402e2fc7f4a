/*
 * Builds a PathTracker around a location with the shared maxPathCost bound and runs its search
 * before returning it.
 */
package model.paths;

import model.BattleMap;
import model.Faction;
import model.Location;

public class PathFactory {
	
	public static float maxPathCost = 10f;

	public static PathTracker newPathTracker(Faction f, Location l, BattleMap m) {
		PathTracker val = new PathTrackerImpl(f, l, maxPathCost, m);
		val.findPaths();
		return val;
	}
	
}
