/*
 * Picks out the map entities a condition applies to, and compares its strictness with another
 * wildcard's.
 */
package model.tasks;

import java.util.Collection;
import java.util.Map;

import model.BattleMap;
import model.status.AffectedImmutable;

public interface AffectedWildcard {
	public boolean asStrictAs(AffectedWildcard other);
	public Collection<AffectedImmutable<?>> satisfiedBy(BattleMap map, Map<Object, PrimitiveChange> keyedAccs, Condition.SatisfyInfo info);
}
