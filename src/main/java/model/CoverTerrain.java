package model;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Cover terrain. It cannot be deployed to, retreated to, summoned to or ended on, and does not accept ZOCs.
 * 
 *
 */
class CoverTerrain implements Terrain {
	/**
	 * Remains empty.
	 */
	private static final TreeMap<Terrain.MovementType, Float> costs = new TreeMap<Terrain.MovementType, Float>();
	/**
	 * The TerrainManipulator that {@link #manipulateAffects(Manipulation)} and {@link #manipulate(Manipulation, Tile, BattleMap)} use.
	 */
	private final TerrainManipulator tm;
	
	/**
	 * Creates a CoverTerrain that gets information from the given TerrainManipulator.
	 * @param tm	The TerrainManipulator to use for all functions in this.
	 */
	public CoverTerrain(TerrainManipulator tm){
		// Every manipulation query is passed to tm, so a null tm fails on the first such call.
		this.tm = tm;
	}
	
	/**
	 * Gets the costs that this terrain establishes on all movement classes.
	 * @return 	An empty TreeMap.
	 */
	public TreeMap<Terrain.MovementType, Float> entryCostMults(){
		// The map is static and empty, so all CoverTerrains return the same instance; a put
		// through it would change every one of them.
		return costs;
	}

	/**
	 * Returns whether the given manipulation is applied to the TerrainManipulator with which this 
	 * was constructed.
	 * @return	Whether that TerrainManipulator of this gives a positive response.
	 */
	@Override
	public boolean manipulateAffects(Terrain.Manipulation m) {
		return tm.manipulateAffects(m);
	}

	/**
	 * Passes the arguments into the TerrainManipulator specified at construction.
	 */
	@Override
	public void manipulate(Terrain.Manipulation m, Tile t, BattleMap map) {
		tm.manipulate(m, t, map);
	}
	
	/**
	 * Asks the TerrainManipulator.
	 */
	@Override
	public Collection<Integer> manipulatesTo(){
		return tm.manipulatesTo();
	}

	/**
	 * Cover cannot be deployed to.
	 */
	@Override
	public boolean canDeploy(Faction f) {
		return false;
	}
	
	/**
	 * Cover cannot have a unit retreat to it.
	 */
	@Override
	public boolean canRetreat(Faction f){
		return false;
	}
	

	/**
	 * Cover cannot be summoned to.
	 */
	@Override
	public boolean canSummonTo(Faction f){
		return false;
	}

	/**
	 * Cover cannot be ended on.
	 */
	@Override
	public boolean canEndOn(Unit u){
		return false;
	}
	
	/**
	 * Cover does not accept ZOCs.
	 */
	@Override
	public boolean acceptsZOC(){
		// Unlike bad footing and deploy terrain, cover is the only one of these that refuses ZOCs.
		return false;
	}
	
	/**
	 * Gives the String {@link TerrainEffect#cover}, then lists the tm.
	 */
	@Override
	public String toString(){
		// The cover name comes first, then the manipulator's own text on the next line.
		return Terrain.TerrainEffect.cover + "\n" + tm.toString();
	}

	@Override
	public boolean hasStatus(Terrain.TerrainEffect type) {
		if(type == Terrain.TerrainEffect.cover)
			return true;
		return false;
	}
	
	
}
