package model;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Specifies a land as being capable of having a Unit of a Faction deploy to it. The other terrain capabilities are set to false,
 * except accepting ZOCs.
 * 
 *
 */
 class DeployTerrain implements Terrain {
	/**
	 * The Faction that this DeployTerrain is targeting.
	 */
	private Faction f;
	/**
	 * Holds a ground movement cost multiplier of 1. 
	 */
	private final TreeMap<Terrain.MovementType, Float> costs;
	/**
	 * The TerrainManipulator to refer to when {@link #manipulate(Manipulation, Tile, BattleMap)} and {@link #manipulateAffects(Manipulation)} are called.
	 */
	private final TerrainManipulator tm;

	/**
	 * Creates a new DeployTerrain that allows a Unit of faction fact to deploy to it.
	 * @param fact						The Faction that will be able to deploy on this Terrain.
	 * @param tm		The TerrainManipulator to use in {@link #manipulateAffects(Manipulation)} and
	 * {@link #manipulate(Manipulation, Tile, BattleMap)}
	 */
	public DeployTerrain(Faction fact, TerrainManipulator tm){
		f = fact;
		this.tm = tm;
		// Each instance builds its own map, unlike the single shared map in cover terrain.
		costs = new TreeMap<Terrain.MovementType, Float>();
		costs.put(Terrain.MovementType.ground, 1f);
	}
	
	public TreeMap<Terrain.MovementType, Float> entryCostMults(){
		return costs;
	}

	@Override
	public boolean manipulateAffects(Terrain.Manipulation m) {
		return tm.manipulateAffects(m);
	}

	@Override
	public void manipulate(Terrain.Manipulation m, Tile t, BattleMap map) {
		tm.manipulate(m, t, map);
	}
	
	@Override
	public Collection<Integer> manipulatesTo(){
		return tm.manipulatesTo();
	}
	/**
	 * Specifies DeployTerrain as being deployable only to a specific faction.
	 */
	@Override
	public boolean canDeploy(Faction f) {
		// The parameter hides the field; the argument's equals is called, so a null faction
		// throws.
		return f.equals(this.f);
	}
	
	/**
	 * DeployTerrain is not a retreat terrain.
	 */
	@Override
	public boolean canRetreat(Faction f){
		return false;
	}
	

	/**
	 * DeployTerrain cannot be summoned to.
	 */
	@Override
	public boolean canSummonTo(Faction f){
		return false;
	}
	
	/**
	 * DeployTerrain can never be ended on.
	 */
	@Override
	public boolean canEndOn(Unit u){
		// Units can deploy here but never end a move here.
		return false;
	}
	
	/**
	 * This Terrain always accepts ZOCs.
	 */
	@Override
	public boolean acceptsZOC(){
		return true;
	}
	
	/**
	 * Gives an identifier for this and the faction that this can deploy to.
	 */
	@Override
	public String toString(){
		// Uses the faction's tag, then the manipulator's text on the next line.
		return "Deploy " + f.tag() + "\n" + tm.toString();
	}
	
	@Override
	public boolean hasStatus(Terrain.TerrainEffect type) {
		// Deploy terrain reports no terrain effect at all, not even for its deploy behaviour.
		return false;
	}
}
