/*
 * Wildcard that matches any effect key of one EffectType and lists an entity's statuses of that
 * type.
 */
package model.tasks;

import java.util.Collection;

import model.status.AffectedEntity;
import model.status.EffectKey;
import model.status.EffectType;

public class EKWCounterEffectKey<E extends AffectedEntity<E>> implements EffectKeyWildcard<E> {
	final EffectType type;

	public EKWCounterEffectKey(EffectType effectType) {
		type = effectType;
	}

	/**
	 * Counts as strict as other only when other is also a type wildcard for an equal type. A
	 * specific-key wildcard never matches here.
	 */
	@Override
	public boolean asStrictAs(EffectKeyWildcard<?> other) {
		if (other instanceof EKWCounterEffectKey) {
			if (((EKWCounterEffectKey<?>)other).type.equals(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean satisfiedBy(EffectKey ek) {
		if (ek.type() == this.type) {
			return true;
		}
		return false;
	}

	@Override
	public Collection<EffectKey> satisfiedBy(AffectedEntity<E> ent) {
		return ent.getStatuses(type);
	}

}
