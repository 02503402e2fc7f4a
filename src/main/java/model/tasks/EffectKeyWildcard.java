/*
 * Pattern over effect keys that can test a single key, list an entity's matching statuses, and
 * compare its strictness with another pattern.
 */
package model.tasks;

import java.util.Collection;

import model.status.AffectedEntity;
import model.status.EffectKey;

public interface EffectKeyWildcard<E extends AffectedEntity<E>> {
	public boolean asStrictAs(EffectKeyWildcard<?> other);
	// checks to see if any match
	public boolean satisfiedBy(EffectKey ek);
	/**
	 * Returns the entity's statuses that match this pattern.
	 */
	public Collection<EffectKey> satisfiedBy(AffectedEntity<E> ent);
}
