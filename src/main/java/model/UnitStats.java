/*
 * Fixed description of a unit that its copies share: group, name, view key, stat pack, base stats,
 * AI set, help text, weapon, abilities and tracking flag. It is the immutable side that Unit
 * status effects refer to, and it is Comparable so stats can be sorted.
 */
package model;

import java.util.List;
import java.util.Set;

import model.abilities.Ability;
import model.status.AffectedImmutable;

public interface UnitStats extends AffectedImmutable<Unit>, Comparable<UnitStats> {
    public Group getGroup();
    public String getName();
    public Object viewKey();
    public StatsPack getPack();
    public int getStr(int index);
    public int getTgh();
    public int getEvd();
    
    public int getMaxHP();
    public float getMove();
    public Set<Character> aiSet();
    public String help();
    
    public Weapon mainWeapon();
    public List<Ability> abilities();
    public boolean isTracked();
    
    /**
     * Each speed category carries a one-letter tag and a display name.
     */
    public enum Evade {
        slow("S", "Slow"), medium("M", "Medium"), fast("F", "Fast");
        
        public String tag;
        public String fullname;
        
        private Evade(String abbrev, String full) {
            tag = abbrev;
            fullname = full;
        }
    }
}
