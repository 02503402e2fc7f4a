/*
 * Terrain with a single ground entry-cost multiplier fixed at construction. Every unit may end on
 * it, it accepts ZOC, it allows summoning for every faction and it refuses deployment and retreat
 * for every faction. It reports no terrain effects, and manipulation queries and actions go to its
 * TerrainManipulator.
 */
package model;

import java.util.Collection;
import java.util.TreeMap;

class UnblockedTerrain implements Terrain {
    /**
     * This holds only the ground entry. entryCostMults returns this same map, so a caller that
     * edits it changes this terrain's costs.
     */
    private final TreeMap<MovementType, Float> costs;
    private final TerrainManipulator tm;
    private final float factor;
    
    public UnblockedTerrain(float costFactor, TerrainManipulator tm) {
        costs = new TreeMap<>();
        costs.put(MovementType.ground, costFactor);
        this.tm = tm;
        factor = costFactor;
    }
    
    @Override
    public TreeMap<MovementType, Float> entryCostMults() { return costs; }
    
    @Override
    public boolean manipulateAffects(Manipulation m) {
        return tm.manipulateAffects(m);
    }
    
    @Override
    public void manipulate(Manipulation m, Tile t, BattleMap map) {
        tm.manipulate(m, t, map);
    }
    
    @Override
    public Collection<Integer> manipulatesTo() {
        return tm.manipulatesTo();
    }
    
    @Override
    public boolean canDeploy(Faction f) { return false; }
    
    @Override
    public boolean canRetreat(Faction f) { return false; }
    
    @Override
    public boolean canSummonTo(Faction f) { return true; }
    
    @Override
    public boolean canEndOn(Unit u) { return true; }
    
    @Override
    public boolean acceptsZOC() { return true; }
    
    @Override
    public String toString() {
        // Exactly 1 prints as Normal. Any other factor, such as 2.0, prints as "Difficult x2.0".
        // Either form is followed by a line with the manipulator's text.
        if (factor == 1) {
            return new StringBuilder().append("Normal\n").append(tm.toString()).toString();
        } else {
            return new StringBuilder().append("Difficult x").append(factor).append("\n").append(tm.toString()).toString();
        }
    }
    
    @Override
    public boolean hasStatus(TerrainEffect type) {
        return false;
    }
}
