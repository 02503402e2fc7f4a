/*
 * Mutable unit state on top of a UnitStats: current HP, a status tracker and a map location.
 * Combat getters take base values from the stats and adjust them by the duration effects the
 * passed AccomplishmentConjunction reports for these stats. Evasion also counts terrain effects at
 * the location, but only after setLocation has set one. Once HP reaches 0, effects are no longer
 * added or removed.
 */
package model;

import java.util.Collection;
import java.util.List;

import model.abilities.Ability;
import model.status.AffectedImmutable;
import model.status.CounterEffectKey;
import model.status.EffectKey;
import model.status.EffectType;
import model.status.ReactionBatchTracker;
import model.status.StatusAction;
import model.status.StatusEffect;
import model.status.StatusFactory;
import model.status.StatusTracker;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;

class UnitImpl implements Unit {
    private UnitStats stats;
    private int hp;
    private StatusTracker<Unit> statusTracker;
    
    /**
     * This is null until setLocation is called, and getEvd skips terrain while it is null.
     */
    private Location loc;

    UnitImpl(UnitStats stats) {
        this.stats = stats;
        // Every new unit starts at full HP.
        this.hp = stats.getMaxHP();
        statusTracker = StatusFactory.getUnitTracker(this);
    }
    
    UnitImpl(Object viewKey, StatsPack pack, String name, Group g) {
        this.stats = new UnitStatsImpl(pack, name, g, viewKey);
        this.hp = stats.getMaxHP();
        statusTracker = StatusFactory.getUnitTracker(this);
    }
    
    @Override
    public String addStatusEffect(StatusEffect<Unit> eff, BattleMap map) {
        // A dead unit ignores the effect and returns an empty string instead of the tracker's
        // report.
        if (this.isAlive()) {
            return statusTracker.addEffect(eff, map);
        } else {
            return "";
        }
    }
    
    @Override
    public String removeStatusEffect(EffectKey key) {
        if (this.isAlive()) {
            return statusTracker.removeEffect(key);
        } else {
            return "";
        }
    }
    
    @Override
    public boolean hasStatus(EffectKey key) {
        return statusTracker.hasEffect(key);
    }
    
    @Override
    public void applyStatusAction(StatusAction a, BattleMap map, ReactionBatchTracker react) {
        statusTracker.applyAction(a, map, this, react);
    }
    
    @Override
    public StatusEffect<Unit> getStatus(EffectKey key) {
        return statusTracker.getEffect(key);
    }
    
    @Override
    public Collection<EffectKey> getStatuses(EffectType t) {
        return statusTracker.getEffects(t);
    }
    
    @Override
    public Collection<EffectKey> getStatuses() {
        return statusTracker.getEffects();
    }
    
    @Override
    public String statusReport() {
        return statusTracker.report();
    }
    
    public List<Ability> abilities() { return stats.abilities(); }
    
    /**
     * Only an adjustment is returned, with no base added: 0 normally, or -1 while blinded.
     */
    public int getAcc(AccomplishmentConjunction accs) {
        int adjust = 0;
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.blindKey))) {
            adjust--;
        }
        return adjust;
    }
    
    /**
     * Off-balance gives -1, lightfoot +1, defend +1, a whirlwind malus subtracts its counter,
     * fortify terrain gives +1 and bad footing -1. For example, base 3 with defend and a malus of
     * 2 gives 3+1-2 = 2. Unlike getStr, the result is not clamped at zero.
     */
    public int getEvd(AccomplishmentConjunction accs) {
        int adjust = 0;
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.offBalanceKey))) {
            adjust--;
        }
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.lightfootKey))) {
            adjust++;
        }
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.defendKey))) {
            adjust++;
        }
        
        // The 0 here only builds the key to match. The amount subtracted is read from the returned
        // key's count.
        EffectKey ek = accs.getDurationEffect(stats, new EKWSpecificEK<Unit>(
                StatusFactory.getWhirlwindMalusKey(0)));
        if (ek != null) {
            adjust -= ((CounterEffectKey) ek).count();
        }
        
        if (loc != null &&
                accs.getTerrain(loc).hasStatus(Terrain.TerrainEffect.fortify)) {
            adjust++;
        }
        if (loc != null &&
                accs.getTerrain(loc).hasStatus(Terrain.TerrainEffect.badFooting)) {
            adjust--;
        }
        
        return stats.getEvd() + adjust;
    }
    
    public Group getGroup() { return stats.getGroup(); }
    
    public int getHP() { return hp; }
    public int getMaxHP() { return stats.getMaxHP(); }
    
    /**
     * The value is computed at twice the base move and halved at the end. For example, base 4 with
     * lightfoot and move-down gives 8+5 = 13, then 6.5, returned as 3.25; adding half-and-half
     * would give 1.625.
     */
    public float getMove(AccomplishmentConjunction accs) {
        float doubleMove = 2 * stats.getMove();
        
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.lightfootKey))) {
            doubleMove += 2 * 2.5f;
        }
        
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.moveDownKey))) {
            doubleMove /= 2;
        }
        
        doubleMove = Math.max(0, doubleMove); // NON-NEGATIVE!
        
        // Stun or don't-move forces zero regardless of the bonuses above.
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.stunKey)) ||
                accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.dontMoveKey))) {
            doubleMove = 0;
        }
        
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.halfAndHalfKey))) {
            return doubleMove / 2 / 2;
        } else {
            return doubleMove / 2;
        }
    }
    
    public String getName() { return stats.getName(); }
    
    /**
     * Bolster adds 1, plus another 1 for index 0 or 1. Disrupt and off-balance subtract 1 each,
     * and a whirlwind bonus adds its counter. For example, base 1 with disrupt and off-balance
     * gives max(0, -1) = 0.
     */
    public int getStr(int index, AccomplishmentConjunction accs) {
        int adjust = 0;
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.bolsterKey))) {
            adjust++;
            if (index < 2) {
                adjust++;
            }
        }
        
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.disruptKey))) {
            adjust--;
        }
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.offBalanceKey))) {
            adjust--;
        }
        
        EffectKey ek = accs.getDurationEffect(stats, new EKWSpecificEK<Unit>(
                StatusFactory.getWhirlwindBonusKey(0)));
        if (ek != null) {
            adjust += ((CounterEffectKey) ek).count();
        }
        
        return Math.max(0, adjust + stats.getStr(index));
    }
    
    /**
     * Bolster and defend add 1 each and disrupt subtracts 1. There are no whirlwind or terrain
     * terms and no clamp.
     */
    public int getTgh(AccomplishmentConjunction accs) {
        int adjust = 0;
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.bolsterKey))) {
            adjust++;
        }
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.defendKey))) {
            adjust++;
        }
        if (accs.thisHasDurationEffect(stats,
                new EKWSpecificEK<Unit>(StatusFactory.disruptKey))) {
            adjust--;
        }
        
        return stats.getTgh() + adjust;
    }
    
    public boolean isAlive() {
        if (hp > 0) { return true; }
        else { return false; }
    }
    
    public Object viewKey() { return stats.viewKey(); }
    
    public Weapon mainWeapon() { return stats.mainWeapon(); }
    
    /**
     * Negative damage heals, and HP is kept within 0 to max. With max 8, a unit at 5 HP ends at 8
     * after taking -10, and at 0 after taking 7.
     */
    public void takeDamage(int damage) {
        hp -= damage;
        if (hp < 0) {
            hp = 0;
        }
        if (hp > this.getMaxHP()) {
            hp = this.getMaxHP();
        }
    }
    
    /**
     * The stats and location are shared with the original, while the tracker is copied and bound
     * to the new unit.
     */
    private UnitImpl(UnitStats stats, int hp,
            StatusTracker<Unit> tracker, Location loc) {
        this.stats = stats;
        this.hp = hp;
        statusTracker = tracker.copy(this);
        this.loc = loc;
    }
    
    public UnitImpl copy() {
        return new UnitImpl(stats, hp, statusTracker, loc);
    }
    
    public UnitStats getUnitStats() { return stats; }
    
    public void setLocation(Location l) {
        loc = l;
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    @Override
    public AffectedImmutable<Unit> getImmut() {
        // The unchanging stats act as the unit's immutable identity for status effects.
        return stats;
    }
    
    @Override
    public boolean hasBuff() {
        for (EffectKey i : statusTracker.getEffects()) {
            // An effect counts as a buff only if its add report is exactly "<buff>". hasDebuff
            // likewise matches only "<debuff>".
            if ("<buff>".equals(i.addReport())) { return true; }
        }
        return false;
    }
    
    @Override
    public boolean hasDebuff() {
        for (EffectKey i : statusTracker.getEffects()) {
            if ("<debuff>".equals(i.addReport())) { return true; }
        }
        return false;
    }
}
