/*
 * Contract for a unit in battle: identity and group; combat values read through an
 * AccomplishmentConjunction so active effects can adjust them; hit points and damage; weapon,
 * abilities and underlying UnitStats; copying; map location. It is an AffectedEntity so status
 * effects can target it.
 */
package model;

import java.util.List;

import model.abilities.Ability;
import model.status.AffectedEntity;
import model.tasks.AccomplishmentConjunction;

public interface Unit extends AffectedEntity<Unit>{
    public Group getGroup();
    public String getName();
    public Object viewKey();
    public int getStr(int index, AccomplishmentConjunction accs);
    public int getEvd(AccomplishmentConjunction accs);
    public int getAcc(AccomplishmentConjunction accs);
    public int getTgh(AccomplishmentConjunction accs);
    
    public int getHP();
    public int getMaxHP();
    public float getMove(AccomplishmentConjunction accs);
    public boolean isAlive();
    public String statusReport();
    
    public void takeDamage(int damage);
    
    public Weapon mainWeapon();
    public List<Ability> abilities();
    public UnitStats getUnitStats();
    public Unit copy();
    
    public void setLocation(Location l);
    
    public boolean hasBuff();
    public boolean hasDebuff();
}
