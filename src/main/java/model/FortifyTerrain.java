/*
 * Terrain carrying the fortify effect: ground units enter at a cost multiplier of 1, and all
 * manipulation questions are passed to the wrapped TerrainManipulator. Units may end on it, be
 * summoned onto it and exert zones of control there, but no faction may deploy or retreat on it.
 */
package model;

import java.util.Collection;
import java.util.TreeMap;

class FortifyTerrain implements Terrain
{
    /**
     * Built per instance and returned directly by entryCostMults, so callers see and share this
     * live map.
     */
    private final TreeMap<MovementType, Float> costs = 
            new TreeMap<MovementType, Float>();
    private final TerrainManipulator tm;
    
    
    public FortifyTerrain(TerrainManipulator tm)
    {
        costs.put(MovementType.ground, 1f);
        this.tm = tm;
    }
    
    @Override
    public TreeMap<MovementType, Float> entryCostMults()
    {
        return costs;
    }

    @Override
    public boolean manipulateAffects(Manipulation m)
    {
        return tm.manipulateAffects(m);
    }

    @Override
    public void manipulate(Manipulation m, Tile t, BattleMap map)
    {
        tm.manipulate(m, t, map);
    }

    @Override
    public Collection<Integer> manipulatesTo()
    {
        return tm.manipulatesTo();
    }

    @Override
    public boolean canDeploy(Faction f)
    {
        return false;
    }

    @Override
    public boolean canRetreat(Faction f)
    {
        return false;
    }

    @Override
    public boolean canSummonTo(Faction f)
    {
        return true;
    }

    @Override
    public boolean canEndOn(Unit u)
    {
        return true;
    }

    @Override
    public boolean acceptsZOC()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return TerrainEffect.fortify.toString() + '\n' + tm.toString();
    }
    
    @Override
    public boolean hasStatus(TerrainEffect type)
    {
        // Only fortify is reported; every other effect returns false.
        if(type == TerrainEffect.fortify)
            return true;
        return false;
    }
}
