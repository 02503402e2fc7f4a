/*
 * Unit description that answers each stat query by reading a field of its StatsPack. Group, name
 * and view key are stored separately. No setters exist, so these values stay as constructed.
 */
package model;

import java.util.List;
import java.util.Set;

import model.abilities.Ability;

/** Basically the non-changing stuff for the Unit
 * 
 */
class UnitStatsImpl implements UnitStats {
    private Group group;
    private String name;
    private StatsPack pack;
    private Object viewKey;
    
    UnitStatsImpl(StatsPack pack, String name, Group g, Object viewKey) {
        this.name = name;
        this.group = g;
        this.pack = pack;
        this.viewKey = viewKey;
    }
    
    @Override
    public Set<Character> aiSet() { return pack.aiSet; }
    
    @Override
    public String getName() { return name; }
    
    @Override
    public Group getGroup() { return group; }
    
    @Override
    public StatsPack getPack() { return pack; }
    
    @Override
    public Object viewKey() { return viewKey; }
    
    /**
     * index goes straight into pack.str, so an index outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getStr(int index) { return pack.str[index]; }
    
    @Override
    public int getTgh() { return pack.tgh; }
    
    @Override
    public int getEvd() { return pack.evd; }
    
    @Override
    public int getMaxHP() { return pack.maxhp; }
    
    @Override
    public float getMove() { return pack.move; }
    
    @Override
    public Weapon mainWeapon() { return pack.weapon; }
    
    @Override
    public List<Ability> abilities() {
        return pack.abilities;
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public String help() {
        return pack.help;
    }
    
    @Override
    public boolean isTracked() {
        return pack.tracked;
    }
    
    @Override    
    public Unit findStartMe(BattleMap startMap) {
        // The unit that startMap.updateUnit returns for these stats is preferred. Only when it
        // returns null is a new unit built from these stats.
        Unit u = startMap.updateUnit(this);
        if (u != null) {
            return u;
        }
        return ModelFactory.newUnit(this);
        
    }

    @Override
    public int compareTo(UnitStats other) {
        // Ordering uses the name alone, so two stats with the same name compare as equal even in
        // different groups. A sorted map or set keyed by them would treat them as one key.
        return this.getName().compareTo(other.getName());
    }
}
