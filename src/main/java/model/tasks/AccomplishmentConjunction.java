/*
 * Describes pending changes layered over a starting battle map, with queries that read the
 * combined state: where a unit is, a tile's terrain, whether a space stays free, and which status
 * effects an entity holds. Conditions call the satisfies overloads to test themselves against it,
 * and copy lets a caller branch the change set.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.Group;
import model.Location;
import model.Terrain;
import model.UnitStats;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;
import model.status.EffectKey;

public interface AccomplishmentConjunction {

	public AccomplishmentConjunction copy();

	public BattleMap getStartMap();

	// Bad style -- since changes are still mutable
	public Map<Object, PrimitiveChange> changes();

	public void addChange(PrimitiveChange change);

	public boolean satisfies(DefeatUnitCond cond, Condition.SatisfyInfo info);

	public boolean satisfies(EndZOCCond cond, Condition.SatisfyInfo info);

	public Location unitLocation(UnitStats us);

	public Terrain getTerrain(Location loc);

	public boolean spaceNotPermanentlyOccupied(Location loc, Group movingGroup);

	public <E extends AffectedEntity<E>> boolean thisHasGenericEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw);

	public <E extends AffectedEntity<E>> EffectKey getDurationEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw);

	public <E extends AffectedEntity<E>> boolean thisHasDurationEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw);

	/**
	 * Gives the largest counter value among effects that the wildcard accepts.
	 */
	public <E extends AffectedEntity<E>> int thisHighestCounterEffect(
			AffectedImmutable<E> immut, EffectKeyWildcard<E> ekw);

	public boolean satisfies(HasntStatus cond, Condition.SatisfyInfo info);

	public boolean satisfies(HasStatus cond, Condition.SatisfyInfo info);

}
