/*
 * Holds pending primitive changes, one per key, on top of a fixed start map. Queries first look
 * for a change under the matching key and otherwise read the start map. addChange merges a change
 * into any existing one with the same key. The static helpers take the map and changes as
 * arguments, and the instance versions pass this object's own state.
 */
package model.tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import model.BattleMap;
import model.Group;
import model.Location;
import model.Pair;
import model.Terrain;
import model.Tile;
import model.UnitStats;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;
import model.status.CounterEffect;
import model.status.EffectKey;
import model.status.StatusFactory;

public class AccomplishmentConjunctionImpl implements
		AccomplishmentConjunction {

	/**
	 * Keys used here are unit stats, for defeats, and pairs of an entity with a change type's key
	 * object.
	 */
	private final Map<Object, PrimitiveChange> keyedAccs;
	private final BattleMap startMap;

	/**
	 * Read-only view over keyedAccs returned by changes(); it sees later additions but refuses
	 * writes.
	 */
	private final Map<Object, PrimitiveChange> unmodAccs;

	public AccomplishmentConjunctionImpl(BattleMap map) {
		startMap = map;
		keyedAccs = new HashMap<Object, PrimitiveChange>();
		unmodAccs = Collections.unmodifiableMap(keyedAccs);
	}

	private AccomplishmentConjunctionImpl(BattleMap map,
			Map<Object, PrimitiveChange> accs) {
		startMap = map;
		// Copies the map, so adding changes to the copy leaves the source unaffected; the change
		// objects themselves are shared.
		keyedAccs = new HashMap<Object, PrimitiveChange>(accs);
		unmodAccs = Collections.unmodifiableMap(keyedAccs);
	}

	public AccomplishmentConjunction copy() {
		return new AccomplishmentConjunctionImpl(startMap, keyedAccs);
	}

	public BattleMap getStartMap() {
		return startMap;
	}

	public Map<Object, PrimitiveChange> changes() {
		return unmodAccs;
	}

	public void addChange(PrimitiveChange change) {
		if (keyedAccs.containsKey(change.key())) {
			// The older change absorbs the newer one; a null result means they cancel out, so the
			// key is dropped entirely.
			PrimitiveChange x = keyedAccs.get(change.key()).addNewer(change);
			if (x != null) {
				keyedAccs.put(change.key(), x);
			} else {
				keyedAccs.remove(change.key());
			}
		} else {
			keyedAccs.put(change.key(), change);
		}
	}

	public boolean satisfies(DefeatUnitCond cond, Condition.SatisfyInfo info) {
		// A unit counts as defeated if it already died on the start map or a defeat change is
		// stored under its stats.
		if (startMap.hasDied(cond.unitStats)
				|| (keyedAccs.containsKey(cond.unitStats) && keyedAccs
						.get(cond.unitStats) instanceof DefeatUnitChange)) {
			return true;
		}
		return false;
	}

	public boolean satisfies(EndZOCCond cond, Condition.SatisfyInfo info) {
		if (startMap.hasDied(cond.unitStats)
				|| (keyedAccs.containsKey(cond.unitStats) && keyedAccs
						.get(cond.unitStats) instanceof DefeatUnitChange)
				|| (hasDurationEffect(cond.unitStats,
						new EKWSpecificEK<>(
								StatusFactory.parriedKey), startMap, keyedAccs)))
		// The last condition is the only exception allowed,
		// namely a unit that has been parried
		{
			return true;
		}
		return false;
	}

	public boolean spaceNotPermanentlyOccupied(Location loc, Group movingGroup) {
		Tile tile = startMap.getTile(loc);

		// Any pending move onto the location claims it, whichever group is moving.
		for (PrimitiveChange change : keyedAccs.values()) {
			if (change instanceof PositionChange
					&& ((PositionChange) change).newPos.equals(loc)) {
				return false;
			}

		}
		// A unit of another group standing there at the start blocks the space unless a pending
		// defeat removes it; otherwise the space is free only if the tile reports no end unit.
		if (tile.hasStartUnit()
				&& !tile.getStartUnit().getGroup().equals(movingGroup)) {
			UnitStats us = tile.getStartUnit().getUnitStats();
			if (keyedAccs.containsKey(us)
					&& keyedAccs.get(us) instanceof DefeatUnitChange) {
				return true;
			}
			return false;
		} else {
			return !tile.hasEndUnit();
		}
	}

	static <E extends AffectedEntity<E>> boolean hasGenericEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw,
			BattleMap start, Map<Object, PrimitiveChange> changes) {
		if (getGenericEffect(immut, ekw, start, changes) != null) {
			return true;
		}
		return false;
	}

	public <E extends AffectedEntity<E>> EffectKey getGenericEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
		return getGenericEffect(immut, ekw, startMap, keyedAccs);
	}

	public <E extends AffectedEntity<E>> EffectKey getDurationEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
		return getGenericEffect(immut, ekw, startMap, keyedAccs);
	}

	static <E extends AffectedEntity<E>> EffectKey getGenericEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw,
			BattleMap start, Map<Object, PrimitiveChange> changes) {
		// Generic status changes for an entity are stored under a pair of the entity and
		// GenericStatusChange's key object.
		Object tempKey = new Pair<AffectedImmutable<E>, Object>(immut,
				GenericStatusChange.keyObject);
		HashSet<EffectKey> lostKeys = new HashSet<EffectKey>();
		if (changes.containsKey(tempKey)) {
			for (Map.Entry<EffectKey, Boolean> entry : ((GenericStatusChange) changes
					.get(tempKey)).changes.entrySet()) {
				// A true entry is a gained effect and is returned at once if the wildcard accepts
				// it; a false entry marks an effect that the changes removed.
				if (entry.getValue()) {
					if (ekw.satisfiedBy(entry.getKey())) {
						return entry.getKey();
					}
				} else {
					lostKeys.add(entry.getKey());
				}
			}
		}
		// Effects present at the start still count unless a pending change removed them; with no
		// match anywhere the result is null.
		for (EffectKey key : ekw.satisfiedBy(immut.findStartMe(start))) {
			if (!lostKeys.contains(key)) {
				return key;
			}
		}
		return null;
	}

	public Location unitLocation(UnitStats us) {
		Object tempKey = new Pair<>(us,
				PositionChange.keyObject);
		if (keyedAccs.containsKey(tempKey)) {
			return ((PositionChange) keyedAccs.get(tempKey)).newPos;
		} else {
			return startMap.getLocation(us);
		}
	}

	public Terrain getTerrain(Location loc) {
		Pair<Location, Object> tempKey = new Pair<Location, Object>(loc,
				TerrainChange.keyObject);
		if (keyedAccs.containsKey(tempKey)) {
			return ((TerrainChange) keyedAccs.get(tempKey)).newTerrain;
		} else {
			return startMap.getTile(loc).getTerrain();
		}
	}

	public <E extends AffectedEntity<E>> boolean thisHasGenericEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
		return hasGenericEffect(immut, ekw, startMap, keyedAccs);
	}

	static <E extends AffectedEntity<E>> boolean hasDurationEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw,
			BattleMap start, Map<Object, PrimitiveChange> changes) {
		return hasGenericEffect(immut, ekw, start, changes);
	}

	public <E extends AffectedEntity<E>> boolean thisHasDurationEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
		return hasDurationEffect(immut, ekw, startMap, keyedAccs);
	}

	static <E extends AffectedEntity<E>> int highestCounterEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw,
			BattleMap start, Map<Object, PrimitiveChange> changes) {
		Object tempKey = new Pair<AffectedImmutable<E>, Object>(immut,
				CounterStatusChange.keyObject);
		// Per-key totals: pending added numbers for matching keys first, then each start-map count
		// is added on top.
		HashMap<EffectKey, Integer> keys = new HashMap<EffectKey, Integer>();
		if (changes.containsKey(tempKey)) {
			for (Map.Entry<EffectKey, Integer> entry : ((CounterStatusChange) changes
					.get(tempKey)).addedNumbers.entrySet()) {
				if (ekw.satisfiedBy(entry.getKey())) {
					keys.put(entry.getKey(), entry.getValue());
				}
			}
		}
		for (EffectKey key : ekw.satisfiedBy(immut.findStartMe(start))) {
			if (keys.containsKey(key)) {
				keys.put(key, keys.get(key)
						+ ((CounterEffect) immut.findStartMe(start)
								.getStatus(key)).count());
			} else {
				keys.put(key, ((CounterEffect) immut.findStartMe(start)
						.getStatus(key)).count());
			}
		}
		// Example: pending changes add 2 to key K, and the start has K at 3 and L at 4, giving
		// totals of 5 and 4, so 5 is returned; with no matching keys, or only totals at or below
		// zero, the result is 0.
		int highest = 0;
		for (Integer count : keys.values()) {
			if (count > highest) {
				highest = count;
			}
		}
		return highest;
	}

	public <E extends AffectedEntity<E>> int thisHighestCounterEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw) {
		return highestCounterEffect(immut, ekw, startMap, keyedAccs);
	}

	/**
	 * True only if no entity matched by the affected wildcard has a status accepted by the effect
	 * wildcard; an empty match yields true.
	 */
	public boolean satisfies(HasntStatus cond, Condition.SatisfyInfo info) {
		// May need to worry about complexity a bit here
		// If it's an issue later, write it in a different style
		for (AffectedImmutable<?> immut : cond.stk.a.satisfiedBy(startMap,
				keyedAccs, info)) {
			if (cond.stk.b.satisfiedBy(immut, startMap, keyedAccs)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True as soon as one matched entity has a matching status; an empty match yields false.
	 */
	public boolean satisfies(HasStatus cond, Condition.SatisfyInfo info) {
		// May need to worry about complexity a bit here
		// If it's an issue later, write it in a different style
		for (AffectedImmutable<?> immut : cond.stk.a.satisfiedBy(startMap,
				keyedAccs, info)) {
			if (cond.stk.b.satisfiedBy(immut, startMap, keyedAccs)) {
				return true;
			}
		}
		return false;
	}
}
