/*
 * Condition met when an accomplishment conjunction holds a terrain change at a location whose new
 * terrain has a ground entry cost multiplier of 1. One instance is kept per location.
 */
package model.tasks;

import java.util.HashMap;
import java.util.Map;

import model.Location;
import model.Pair;
import model.Terrain;

public class TerrainDifficultyToOneCond implements Condition {

	public final Location loc;

	public final static Object keyObject = new Object();
	private Pair<Location, Object> key;
	private Pair<Location, Object> changeKey;

	private static Map<Location, TerrainDifficultyToOneCond> instances = new HashMap<Location, TerrainDifficultyToOneCond>();

	public static TerrainDifficultyToOneCond getInstance(Location l) {
		if (!instances.containsKey(l)) {
			instances.put(l, new TerrainDifficultyToOneCond(l));
		}
		return instances.get(l);
	}

	private TerrainDifficultyToOneCond(Location l) {
		loc = l;
		key = new Pair<Location, Object>(l, keyObject);
		// Mirrors the key a TerrainChange builds for this location, and is used to look up that
		// change in acc.changes().
		changeKey = new Pair<Location, Object>(loc, TerrainChange.keyObject);
	}

	@Override
	public boolean satisfiedBy(AccomplishmentConjunction acc, SatisfyInfo info) {
		// With no terrain change recorded here, the start terrain is not consulted, so the
		// condition is false.
		if (acc.changes().containsKey(changeKey)) {
			if (((TerrainChange) acc.changes().get(changeKey)).newTerrain.entryCostMults().get(Terrain.MovementType.ground) == 1) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

	@Override
	public Object key() {
		return key;
	}

	@Override
	public Condition combineAnd(Condition other) {
		return this;
	}

	@Override
	public boolean requiresLessThan(Condition other) {
		// An identity comparison is enough because getInstance hands out one instance per
		// location.
		if (other == this) return true;
		return false;
	}

}
