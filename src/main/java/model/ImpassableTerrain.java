/*
 * Terrain no unit may use: deploying, retreating, summoning, ending a move and zones of control
 * are all refused. Manipulation calls go to the wrapped TerrainManipulator, and the blockLOS flag
 * decides whether the tile also reports the blockLOS effect.
 */
package model;

import java.util.Collection;
import java.util.TreeMap;

class ImpassableTerrain implements Terrain
{
    /**
     * Static and never filled, so every instance returns the same empty map and no movement type
     * has an entry cost listed.
     */
    private static final TreeMap<MovementType, Float> costs = 
            new TreeMap<MovementType, Float>();
    private final boolean blockLOS;
    private final TerrainManipulator tm;
    
    public ImpassableTerrain(TerrainManipulator tm, boolean blockLOS)
    {
        this.tm = tm;
        this.blockLOS = blockLOS;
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
        return false;
    }

    @Override
    public boolean canEndOn(Unit u)
    {
        return false;
    }

    @Override
    public boolean acceptsZOC()
    {
        return false;
    }
    
    @Override
    public String toString()
    {
        // With blockLOS set, the text is only the effect name and leaves out the manipulator's
        // description.
        return blockLOS? TerrainEffect.blockLOS.toString() : 
            "Impassable\n" + tm.toString();
    }
      
    @Override
    public boolean hasStatus(TerrainEffect type)
    {
        if(blockLOS && type == TerrainEffect.blockLOS)
            return true;

        return false;
    }
}
