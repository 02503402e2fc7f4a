/*
 * Answers condition and map queries from the start map alone: status, effect and counter queries
 * find entities with findStartMe and filter their effects through wildcards, while defeat and
 * end-ZOC conditions are never satisfied. The change map stays empty, so wildcard lookups receive
 * no changes, and addChange throws.
 */
package model.tasks;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.BattleMap;
import model.Group;
import model.Location;
import model.Terrain;
import model.Tile;
import model.UnitStats;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;
import model.status.CounterEffect;
import model.status.EffectKey;
import model.tasks.Condition.SatisfyInfo;

/**
 * Accomplishment conjunction that only reflects the start map and accepts no changes.
 */
public class NullAccomplishmentConjunction implements AccomplishmentConjunction {

    private final BattleMap map;

    // Always empty; changes are never added.
    private final HashMap<Object, PrimitiveChange> keyedAccs = new HashMap<Object, PrimitiveChange>();
    private final Map<Object, PrimitiveChange> unmodAccs = Collections.unmodifiableMap(keyedAccs);

    public NullAccomplishmentConjunction(BattleMap map) {
        this.map = map;
    }

    @Override
    public AccomplishmentConjunction copy() {
        // Returning the same instance is enough because nothing in it ever changes.
        return this;
    }

    @Override
    public boolean satisfies(DefeatUnitCond cond, SatisfyInfo info) {
        return false;
    }

    @Override
    public boolean satisfies(HasStatus cond, SatisfyInfo info) {
        // Each candidate target from the first wildcard is tested against the effect wildcard, and
        // the first match ends the search.
        for (AffectedImmutable<?> t : cond.stk.a.satisfiedBy(map, keyedAccs, info)) {
            if (cond.stk.b.satisfiedBy(t, map, keyedAccs)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean satisfies(HasntStatus cond, SatisfyInfo info) {
        // Inverse of the HasStatus check: true when there are no candidates at all, and false as
        // soon as one carries a matching effect.
        for (AffectedImmutable<?> t : cond.stk.a.satisfiedBy(map, keyedAccs, info)) {
            if (cond.stk.b.satisfiedBy(t, map, keyedAccs)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<Object, PrimitiveChange> changes() {
        return unmodAccs;
    }

    @Override
    public void addChange(PrimitiveChange change) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean spaceNotPermanentlyOccupied(Location l, Group g) {
        Tile t = map.getTile(l);
        // A tile is blocked for group g by any end unit, or by a start unit of another group; a
        // start unit of g itself leaves it open.
        if (t.hasEndUnit() || (t.hasStartUnit() && !t.getStartUnit().getGroup().equals(g))) {
            return false;
        }
        return true;
    }

    @Override
    public Location unitLocation(UnitStats us) {
        return map.getLocation(us);
    }

    @Override
    public BattleMap getStartMap() {
        return map;
    }

    @Override
    public boolean satisfies(EndZOCCond cond, SatisfyInfo info) {
        return false;
    }

    @Override
    public Terrain getTerrain(Location l) {
        return map.getTile(l).getTerrain();
    }

    @Override
    public <E extends AffectedEntity<E>> boolean thisHasGenericEffect(AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
        if (ekw.satisfiedBy(immut.findStartMe(map)).size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public <E extends AffectedEntity<E>> EffectKey getDurationEffect(AffectedImmutable<E> immut, EffectKeyWildcard<E> effect) {
        // Returns the first matching key in the collection's iteration order, or null when none
        // match.
        Collection<EffectKey> keys = effect.satisfiedBy(immut.findStartMe(map));
        if (keys.size() > 0) {
            return keys.iterator().next();
        }
        return null;
    }

    @Override
    public <E extends AffectedEntity<E>> boolean thisHasDurationEffect(AffectedImmutable<E> immut, EffectKeyWildcard<E> effect) {
        if (effect.satisfiedBy(immut.findStartMe(map)).size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public <E extends AffectedEntity<E>> int thisHighestCounterEffect(AffectedImmutable<E> immut, EffectKeyWildcard<E> effect) {
        // Starting at 0 means that no matches yield 0 and that counts below 1 never raise it; e.g.
        // counts 2 and 5 give 5.
        int highest = 0;
        AffectedEntity<E> e = immut.findStartMe(map);
        for (EffectKey key : effect.satisfiedBy(e)) {
            // Every status matched by the wildcard must be a CounterEffect, or the cast throws
            // ClassCastException.
            int num = ((CounterEffect)e.getStatus(key)).count();
            if (num > highest) {
                highest = num;
            }
        }
        return highest;
    }

}
