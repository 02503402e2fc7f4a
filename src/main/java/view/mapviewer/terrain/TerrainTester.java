/*
 * A Terrain stub with no state: every query answers false or null, and manipulate does nothing.
 */
package view.mapviewer.terrain;

import java.util.Collection;
import java.util.TreeMap;

import model.BattleMap;
import model.Faction;
import model.Terrain;
import model.Tile;
import model.Unit;

/**
 * No equals or hashCode is overridden, so each instance is a distinct HashMap key in terrMap, and
 * commonElt matches two ancestor lists only where they hold the very same object.
 */
class TerrainTester implements Terrain {

	@Override
	public boolean hasStatus(TerrainEffect type) {
		return false;
	}

	@Override
	public boolean manipulateAffects(Manipulation manipulation) {
		return false;
	}

	@Override
	public Collection<Integer> manipulatesTo() {
		return null;
	}

	@Override
	public boolean canDeploy(Faction faction) {
		return false;
	}

	@Override
	public boolean canRetreat(Faction faction) {
		return false;
	}

	@Override
	public boolean canSummonTo(Faction faction) {
		return false;
	}

	@Override
	public boolean canEndOn(Unit unit) {
		return false;
	}

	@Override
	public TreeMap<MovementType, Float> entryCostMults() {
		return null;
	}

	@Override
	public boolean acceptsZOC() {
		return false;
	}

	@Override
	public void manipulate(Manipulation manipulation,
			Tile tile, BattleMap map) {
	}

}
