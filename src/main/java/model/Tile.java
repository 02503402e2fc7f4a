package model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import model.paths.CostList;
import model.status.AffectedEntity;
import model.tasks.AccomplishmentConjunction;
import model.tasks.DOfC;

/**
 * A map tile: a spot in the map grid with its units, terrain and zones of control.
 *
 */
public interface Tile extends AffectedEntity<Tile> {
	/**
	 * Interface fields are static and final, so every user shares this one instance.
	 */
	Tile nullTile = NullTile.instance;
	
	Location getLocation();

	boolean hasStartUnit();

	boolean hasEndUnit();

	Unit getStartUnit();

	Unit getEndUnit();

	void setStartUnit(Unit u);

	void setEndUnit(Unit u);

	void flipEndUnit();

	void removeUnit(Unit u);
	/**
	 * Gets the cost of moving in or leaving a Tile for each type of action.
	 * 
	 * @param facing
	 *            The direction to move to or from. The facing should be given such
	 *            that the AoE cost is centered at the tile in that direction.
	 * @return The move costs
	 */
	CostList<DOfC> moveCosts(Direction facing);

	Terrain getTerrain();
	
	void setTerrain(Terrain t);

	boolean hasZOCAgainstFaction(Faction f, AccomplishmentConjunction ac);

	Collection<Faction> zocFactions(AccomplishmentConjunction ac);
	
	Set<UnitStats> getZOCAgainstFaction(Faction f);

	void addZOC(UnitStats us);

	void clearZOCs();

	/**
	 * The map supplies the Unit to use in the copy for each UnitStats.
	 */
	Tile copy(Map<UnitStats, Unit> unitPlacementEquivs);
	
	void figureMoveCosts(Faction f);
	
	boolean canEndOn(Unit movedUnit, AccomplishmentConjunction deployTasks);
	/**
	 * Check whether a unit can deploy on this tile or not.
	 * @param f The faction to move
	 * @return Whether the unit can be summoned to targeted tile. Does not take into consideration statuses on units.
	 */
	boolean canDeploy(Faction f);
	/**
	 * Check whether a unit can retreat on this tile or not.
	 * @param f The faction to move
	 * @return Whether the unit can retreat targeted tile. This takes into consideration all the various retreat rules as well as any statuses on units.
	 */
	boolean canRetreat(Faction f);

	/**
	 * Accepts any TerrainEffect, not only fortify.
	 */
	boolean hasTerrStatus(Terrain.TerrainEffect fortify);
}
