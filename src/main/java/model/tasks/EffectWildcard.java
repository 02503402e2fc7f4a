/*
 * Pattern over an entity's effects that is tested against a start map plus a map of pending
 * changes, keyed by change key.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;

public interface EffectWildcard<E extends AffectedEntity<E>> {
	public boolean asStrictAs(EffectWildcard<?> other);
	// checks to see if any match
	public boolean satisfiedBy(AffectedImmutable<E> immut, BattleMap start, Map<Object, PrimitiveChange> changes);
}
