/*
 * Records the new terrain at one location, keyed by the location plus this class's keyObject;
 * addNewer returns the newer change, so the latest wins.
 */
package model.tasks;

import model.Location;
import model.Pair;
import model.Terrain;

public class TerrainChange implements PrimitiveChange {
	
	public static Object keyObject = new Object();
	
	final Terrain newTerrain;
	final Pair<Location,Object> key;

	public TerrainChange(Location loc, Terrain newTerrain) {
		key = new Pair<Location,Object>(loc,keyObject);
		this.newTerrain=newTerrain;
	}

	@Override
	public PrimitiveChange addNewer(PrimitiveChange newer) {
		return newer;
	}

	@Override
	public PrimitiveChange copy() {
		return this;
	}

	@Override
	public Object key() {
		return key;
	}
}
