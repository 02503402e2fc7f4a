/*
 * Implements Terrain with every query returning false or null and manipulate doing nothing, so
 * instances can be built without any game state.
 */
package view.mapviewer;

import java.util.Collection;
import java.util.TreeMap;

import model.BattleMap;
import model.Faction;
import model.Terrain;
import model.Tile;
import model.Unit;

/**
 * With no equals or hashCode override, each instance equals only itself, so separate instances act
 * as distinct terrains in map keys and in ancestor-list comparisons.
 */
class TerrainTester implements Terrain {

	@Override
	public TreeMap<MovementType, Float> entryCostMults() {
		return null;
	}

	@Override
	public boolean canDeploy(Faction f) {
		return false;
	}

	@Override
	public boolean canRetreat(Faction f) {
		return false;
	}

	@Override
	public boolean canSummonTo(Faction f) {
		return false;
	}

	@Override
	public boolean canEndOn(Unit u) {
		return false;
	}

	@Override
	public boolean acceptsZOC() {
		return false;
	}

	@Override
	public boolean manipulateAffects(Manipulation m) {
		return false;
	}

	@Override
	public void manipulate(Manipulation m, Tile t, BattleMap map) {

	}

	@Override
	public Collection<Integer> manipulatesTo() {
		return null;
	}

	@Override
	public boolean hasStatus(TerrainEffect type) {
		return false;
	}

	

}
