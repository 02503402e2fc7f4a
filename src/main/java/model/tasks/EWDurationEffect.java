/*
 * Effect wildcard that is satisfied when the entity has any effect matching ekw, using the same
 * generic check as EWGenericEffect.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;

public class EWDurationEffect<E extends AffectedEntity<E>> implements EffectWildcard<E> {
	private EffectKeyWildcard<E> ekw;

	public EWDurationEffect(EffectKeyWildcard<E> ekw) {
		this.ekw = ekw;
	}

	/**
	 * Only another duration wildcard can match, so it never counts as strict as a generic wildcard
	 * that has the same key wildcard.
	 */
	@Override
	public boolean asStrictAs(EffectWildcard<?> other) {
		if (other instanceof EWDurationEffect) {
			if (ekw.asStrictAs(((EWDurationEffect<?>)other).ekw)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean satisfiedBy(AffectedImmutable<E> immut, BattleMap start, Map<Object, PrimitiveChange> changes) {
		return AccomplishmentConjunctionImpl.hasGenericEffect(immut, ekw, start, changes);
	}

}
