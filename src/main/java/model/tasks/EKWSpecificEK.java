/*
 * Wildcard that matches exactly one EffectKey, compared by equals.
 */
package model.tasks;

import java.util.Collection;
import java.util.LinkedList;

import model.status.AffectedEntity;
import model.status.EffectKey;

public class EKWSpecificEK<E extends AffectedEntity<E>> implements EffectKeyWildcard<E> {
	final EffectKey key;

	public EKWSpecificEK(EffectKey key) {
		this.key = key;
	}

	/**
	 * Only another specific-key wildcard with an equal key counts.
	 */
	@Override
	public boolean asStrictAs(EffectKeyWildcard<?> other) {
		if (other instanceof EKWSpecificEK) {
			if (((EKWSpecificEK<?>)other).key.equals(this.key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean satisfiedBy(EffectKey ek) {
		return ek.equals(key);
	}

	/**
	 * Returns a one-key list if the entity has the key, otherwise an empty list, and never null.
	 */
	@Override
	public Collection<EffectKey> satisfiedBy(AffectedEntity<E> ent) {
		LinkedList<EffectKey> found = new LinkedList<EffectKey>();
		if (ent.hasStatus(key)) {
			found.add(key);
		}
		return found;
	}

}
