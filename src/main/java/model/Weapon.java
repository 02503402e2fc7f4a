/*
 * Pairs a unit's single-target attack ability with a maximum ZOC range. It prints as the ability's
 * name.
 */
package model;

import model.abilities.SingleTargetAbility;

public class Weapon {
    public final SingleTargetAbility<Unit> abil;
    public final float maxZOCRange;
    
    public Weapon(SingleTargetAbility<Unit> abil, float zocRange) {
        this.abil = abil;
        this.maxZOCRange = zocRange;
    }
    
    @Override
    public String toString() {
        return abil.name();
    }
}
