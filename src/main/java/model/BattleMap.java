package model;

import java.util.Collection;
import java.util.List;

import model.paths.PathTracker;
import model.status.AffectedEntity;
import model.status.EffectKey;
import model.status.StatusEffect;
import model.status.damage.DamageStatusAction;
import model.tasks.AccomplishmentConjunction;
import model.tasks.PrimitiveChange;

/**
 * An interface for representing a map that has the knowledge of how entities are organized within it. 
 * This class also provides functionality for storing {@link Group}s of {@link Unit}s, ordered, and for moving the
 * "turn marker" between them through {@link #nextGroup()}.
 * 
 *
 */
public interface BattleMap {
	/**
	 * Gets the units in the UnitStatsTrackers on the map.
	 * @return Every unit's stats in the UnitStatsTrackers on the map.
	 */
	public Collection<UnitStats> trackedUnits();
	
	/**
	 * Finds the unit, if any, with the given UnitStats.
	 * @param r	The UnitStats of the unit to find.
	 * @return	The unit whose stats equal that of r, or null if nobody has that unit (dead, unassigned)
	 */
	public Unit getUnit(UnitStats r);
	/**
	 * Queries whether the unit with the given UnitStats is an end unit. If the unit doesn't exist, it is not
	 * an end unit.
	 * @param r		The stats of the unit to check.
	 * @return		Whether the unit is an end unit.
	 */
	public boolean isEndUnit(UnitStats r);
	/**
	 * Checks whether the unit of the given stats version has been defeated. If a unit exists with the given stats
	 * version that the map is currently tracking, then the answer is no, even if the same name exists from an older
	 * version that was defeated.
	 * @param r		The stats version to check for defeat status.
	 * @return		true if there is currently no Unit on the map with r as its stats and it was in this map once, but
	 * was defeated. Otherwise false.
	 */
	public boolean hasDied(UnitStats r);
	
	/**
	 * Gets a "copy" of the undeployed Unit on the BattleMap. This is <b>not</b> intended to be modified
	 * @param r	The UnitStats of the Unit to find 
	 * @return	The undeployed unit with those stats.
	 */
	public Unit getUndeployedUnit(UnitStats r);
	
	/**
	 * Gets the Location of the unit with those stats.
	 * @param r	The stats of the unit to find the Location of
	 * @return	The Location of the unit, or null if no unit with those unit stats were given.
	 */
	public Location getLocation(UnitStats r);
	
	/**
	 * Returns the Tile at the given x,y Cartesian coordinates on the Tile grid, accessed with values in [0, {@link #getMapWidth()}] and 
	 * [0, {@link #getMapHeight()}], x and y respectively.
	 * @param x	The 0to{@link #getMapWidth()}-1 column (starting from upper left), in order to get the tile from.
	 * @param y	The 0to{@link #getMapHeight()}-1 row (starting from upper left), in order to get the tile from.
	 * @return	The Tile at position (x,y), or null if no such Tile exists.
	 */
	public Tile getTile(int x, int y);

	/**
	 * Gets a tile at a {@link Location}.
	 * @param c	The coordinate of the tile to get.
	 * @return	The Tile at the given coordinate.
	 */
	public Tile getTile(Location c);

	/**
	 * Gets the width of the map, in Cartesian (x) coordinates.
	 * @return	The max x of any tile in the grid.
	 */
	public int getMapWidth();
	/**
	 * Gets the height of the map, in Cartesian (y) coordinates.
	 * @return	The max y of any tile in the grid.
	 */
	public int getMapHeight();
	
	/**
	 * Places in u in UnitsOnMap.start and at the appropriate start.
	 * @param u
	 */
	public void placeStartUnit(Unit u, Location in, Location out);
	/**
	 * Places u in UnitsOnMap.end and at the appropriate end
	 * @param u
	 */
	public void placeEndUnit(Unit u, Location in, Location out);
	
	/**
	 * Removes the Unit represented by the stats, if any, from this BattleMap. A removed Unit is not considered
	 * defeated if this method was used; and this method is not recommended unless all Movers considering this map
	 * are aware of this change.
	 * @param r	The stats of the unit to remove.
	 */
	public void removeUnit(UnitStats r);
	
	/**
	 * Defeats the Unit represented by the stats, if any, from this BattleMap.  A defeated Unit is considered
	 * defeated if this method was used; and this method is not recommended unless all Movers considering this map
	 * are aware of this change.
	 * @param r	The stats of the unit to remove.
	 */
	public void defeatUnit(UnitStats r);
	
	/**
	 * Applies a damage modifier to the unit specified by the ds, returning a BatchEffect that applies it.
	 * @param dmg	The modifier to apply to the unit with the UnitStats ds.getT().
	 * @return		The BatchEffect to apply the change.
	 */
	public BatchEffect damageUnit(DamageStatusAction dmg);
	/**
	 * Whether the player can end their turn now. This is only the basic configuration of the map; it ignores the effects of statuses
	 * like being frozen, for example.
	 * @return	Whether the player can end their turn now.
	 */
	public boolean canEndTurn();
	/**
	 * Ends the turn for the group currently moving. A turn cannot be ended (forced or otherwise) if {@link #canEndTurn()} gives false.
	 * This only ends the turn for one group: the next will move next.
	 */
	public void nextGroup();
	
	/**
	 * Moves u, which is supposed to be the Unit at start, to next.
	 * @param u		The stats of the unit at start
	 * @param start	Where the unit is moving from
	 * @param next	Where the unit is moving to.
	 */
	public void moveUnitTo(UnitStats u, Location start, Location next);
	/**
	 * Ends the given unit's turn by finalizing the effect of status effects.
	 */
	public void endUnitTurn(UnitStats u);
	
	/**
	 * Gets the Groups in the map.
	 * @return	The Groups managed by this map.
	 */
	public List<Group> groupList();
	/**
	 * Gets the Factions in the map.
	 * @return	The Factions in order of their relationship to each other.
	 */
	public List<Faction> factionList();
	/**
	 * Gets the number of turns that have passed.
	 * @return	The number of turns passed: starting from 0.
	 */
	public int turnNumber();
	/**
	 * Computes the movement costs and places of ZOC that units of the faction will have on this map.
	 * @param f	The faction to compute paths for.
	 */
	public void computeCosts(Faction f);
	/**
	 * Finds paths for a group currently moving, assuming the rest of the groups are enemies of that unit.
	 * @param moving	The Group currently moving.
	 */
	public void findPaths(Group moving);
	/**
	 * Finds the path from the unit at the given location.
	 * @param faction	The faction of the unit for whom a path is being found.
	 * @param start		The start from which to find the path.
	 */
	public void findPath(Faction faction, Location start);
	/**
	 * Gets all the paths from the given unit at the start. The paths might not be chosen by the player.
	 * @param start	The location of the unit, whose paths are desired.
	 * @return		The paths and costs the unit
	 */
	public PathTracker getPaths(Location start);
	/**
	 * Gets the thus far satisfied accomplishments of the current turn period. A turn period is the time when the first participating
	 * Group was to move, to the time when all Groups have moved.
	 * @return	The satisfied effects of the moves done this turn.
	 */
	public AccomplishmentConjunction getSatisfiedTasks();
	
	/**
	 * Records the PrimitiveChange as a {@link PrimitiveChange} in this map, and updates the satisfied Conditions.
	 * @param c	The PrimitiveChange to log and apply to entities' internal status.
	 */
	public void addChange(PrimitiveChange c);
	
	/**
	 * Adds a new undeployed unit to this map.
	 * @param u
	 */
	public void addUndeployedUnit(Unit u);
	/**
	 * Gets the units that have a Location on this map. Do not modify the members of <code>objs</code>.
	 * @return a set of Units that are placed on this map.
	 */
	public Collection<Unit> getUnits();
	/**
	 * Gets the units that have been given Locations yet not been assigned an tile on objs. Do not modify the members of <code>objs</code>.
	 * @return	A set of units are yet to be placed on this map.
	 */
	public Collection<Unit> undeployedUnits();
	/**
	 * Gets the units that have retreated.
	 * @return	The retreated units from this level.
	 */
	public Collection<Unit> retreatedUnits();
	
	/** 
	 * Prints out the map to the console.
	 */
	public void printMap();

	/**
	 * Returns an essentially reduplicated version of this BattleMap. Modifying the original won't necessarily modify this one, and
	 * vice versa.
	 * @return	A reduplicated version of this map.
	 */
	public BattleMap copy();
	
	/**
	 * Gets a copy of the unit indicated, in the state that this map would have it in.
	 * @param u	The stats of the unity to look for in this map.
	 * @return	A Unit with those stats, in their UnitTracker that this map has;
	 * or <code>null</code> if the unit (with that name and stats) is either not in this map, or has
	 * been defeated (in this map) before.
	 */
	public Unit updateUnit(UnitStats u);

	/**
	 * Applies the given StatusEffect to the given entity at the current point in this map.
	 * @param entity	The AffectedEntity to apply the change to.
	 * @param change	The StatusEffect to apply to those statuses.
	 */
	public <T extends AffectedEntity<T>> BatchEffect<T> addEffect(T entity, StatusEffect<T> change);
	/**
	 * Removes a StatusEffect through its EffectKey from a given entity at the current point in this map.
	 * @param entity	The AffectedEntity to remove a StatusTracker from.
	 * @param change	The EffectKey specifying the kind of StatusEffect to remove
	 */
	public <T extends AffectedEntity<T>> BatchEffect<T> removeEffect(T entity, EffectKey change);
	/**
	 * Changes the terrain at the {@link Location} to their manipulated versions specified by
	 * the {@link Terrain.Manipulation}.
	 * @param l	The {@link Location} to manipulate the tiles of.
	 * @param m	The specification if the changes to occur.
	 */
	public BatchEffect manipulateTerrain(Location l, Terrain.Manipulation m);
	
	/**
	 * Adds a summon ability effect to the current state of this BattleMap, allowing the given {@link GenericUnitStatsTracker} to be summoned
	 * to the given {@link Location}.
	 * @param to					The Location to receive the tracker
	 * @param genericStatsTracker	The GenericUnitStatsTracker that the resultant Unit came from.
	 * @return
	 */
	public BatchEffect summonUnit(Location to, GenericUnitStatsTracker genericStatsTracker);
	
	/**
	 * Adds a batch to this map. 
	 * @param batch	
	 */
	public void queueBatch(Batch batch);
	/**
	 * Tells the BattleMap to process a Batch.
	 */
	public void flushBatchEffectQueue();

	/**
	 * Runs a reaction batch.
	 */
	public void flushBatchEffectQueueAsReaction();
	
	/**
	 * Sets the BattleMap that this should report changes back to.
	 * @param cb	The BattleMap to report its Changes to.
	 */
	public void setCallbackMap(BattleMap cb);
	
	/**
	 * Iterates over the units on the map, and checks if the unit's program has detected their defeat.
	 */
	public void runDefeats();
	
	/**
	 * Checks whether the effects-processing lot for this map has any batches waiting to be processed.
	 * @return	Whether batches are waiting to be processed.
	 */
	public boolean hasBatch();
	
	/**
	 * Takes the batch at the first of the queue of changes-to-process, and returns it for viewing.
	 * @return	The queued Batch. If there is no Batch to get, returns null.
	 */
	public Batch pollBatch();
	
	/**
	 * Generates the ZOCs within the map. This is not necessarily done on change, so this instead needs to be invoked by the
	 * creator of this map.
	 */
	public void computeZOCs();
	
	/**
	 * Checks to see if there is a game-affecting result to the game.
	 * @return	The winning Faction, or null if there is none yet.
	 */
	public Faction gameEndCheck();
	
	/**
	 * Gets the GameInfo available.
	 * @return	The GameInfo available.
	 */
	public SaveManager.GameInfo gameInfo();
}
