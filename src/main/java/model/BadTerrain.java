package model;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Sets the terrain to be not deploy or retreat to, and marks it as bad footing. Units can still end on or be summoned to it.
 * 
 *
 */
class BadTerrain implements Terrain {
	/**
	 * Holds a ground movement cost multiplier of 1.
	 */
	private final TreeMap<Terrain.MovementType, Float> costs = new TreeMap<Terrain.MovementType, Float>();
	/**
	 * The TerrainManipulator referred to for {@link #manipulate()} and {@link #manipulateAffects}
	 */
	private final TerrainManipulator tm;
	/**
	 * Creates a new BadTerrain with the given TerrainManipulator.
	 * @param costFactor	Ignored.
	 * @param tm			The terrain manipulator to refer to for {@link #manipulate()} and {@link #manipulateAffects}
	 */
	public BadTerrain(float costFactor, TerrainManipulator tm){
		// The costFactor argument is not read; ground always gets a multiplier of 1.
		costs.put(Terrain.MovementType.ground, 1f);
		this.tm = tm;
	}
	
	/**
	 * Returns the instance's own map each time, so changes a caller makes to it change this
	 * terrain's costs.
	 */
	public TreeMap<Terrain.MovementType, Float> entryCostMults(){
		return costs;
	}

	@Override
	public boolean manipulateAffects(Terrain.Manipulation m) {
		//look in the TM
		return tm.manipulateAffects(m);
	}

	@Override
	public void manipulate(Terrain.Manipulation m, Tile t, BattleMap map) {
		//just pass it into the TM
		tm.manipulate(m, t, map);
	}
	
	@Override
	public Collection<Integer> manipulatesTo(){
		//ask TM
		return tm.manipulatesTo();
	}

	/**
	 * Deploying and retreating are refused for every faction, while summoning, ending a move and
	 * ZOCs are allowed, which is what separates bad footing from cover.
	 */
	@Override
	public boolean canDeploy(Faction f) {
		return false;
	}
	
	@Override
	public boolean canRetreat(Faction f){
		return false;
	}
	
	@Override
	public boolean canSummonTo(Faction f){
		return true;
	}

	@Override
	public boolean canEndOn(Unit u){
		return true;
	}
	
	@Override
	public boolean acceptsZOC(){
		return true;
	}
	
	@Override
	public String toString(){
		return Terrain.TerrainEffect.badFooting.toString() + "\n" + tm.toString();
	}
	
	@Override
	public boolean hasStatus(Terrain.TerrainEffect type) {
		if(type == Terrain.TerrainEffect.badFooting)
			return true;
		return false;
	}

}
