/*
 * Terrain owned by one faction: only that faction may retreat onto it or end a unit's move there,
 * no faction may deploy or summon to it, and manipulation calls are passed on to a
 * TerrainManipulator.
 */
package model;

import java.util.Collection;
import java.util.TreeMap;

// class representing terrain that units can retreat to
class RetreatTerrain implements Terrain
{
	private Faction f;
	
	private final TreeMap<MovementType, Float> costs;
	
	private final TerrainManipulator tm;
	
	public RetreatTerrain(Faction fact, TerrainManipulator tm)
	{
		this.f=fact;
		this.tm=tm;
		costs=new TreeMap<MovementType, Float>();
		// Ground is the only movement type given an entry multiplier, set to 1.
		costs.put(MovementType.ground, 1f);
	}
	
	@Override
	public TreeMap<MovementType, Float> entryCostMults()
	{
		return costs;
	}

	@Override
	public boolean manipulateAffects(Manipulation manipulation)
	{
		return tm.manipulateAffects(manipulation);
	}

	@Override
	public void manipulate(Manipulation manipulation, Tile tile, BattleMap map)
	{
		tm.manipulate(manipulation, tile, map);
	}

	@Override
	public Collection<Integer> manipulatesTo()
	{
		return tm.manipulatesTo();
	}

	@Override
	public boolean canDeploy(Faction faction)
	{
		return false;
	}

	@Override
	public boolean canRetreat(Faction faction)
	{
		return faction.equals(this.f);
	}

	@Override
	public boolean canSummonTo(Faction faction)
	{
		return false;
	}

	@Override
	public boolean canEndOn(Unit unit)
	{
		// Compares the unit's group faction with the owner, the same test canRetreat applies to a
		// faction directly.
		return unit.getGroup().getFaction().equals(this.f);
	}

	@Override
	public boolean acceptsZOC()
	{
		return true;
	}
	
	public String toString()
	{
		return "Retreat "+f.tag()+"\n"+tm.toString();
	}

	@Override
	public boolean hasStatus(TerrainEffect type)
	{
		return false;
	}
}
