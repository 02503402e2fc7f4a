/*
 * Effect wildcard that is satisfied when the highest counter effect matching ekw reaches atLeast.
 * AccomplishmentConjunctionImpl computes that value from the start map and the pending changes.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;

public class EWCounterEffectAtLeast<E extends AffectedEntity<E>> implements EffectWildcard<E> {
	final EffectKeyWildcard<E> ekw;
	final int atLeast;

	public EWCounterEffectAtLeast(EffectKeyWildcard<E> ekw, int atLeast) {
		this.ekw = ekw;
		this.atLeast = atLeast;
	}

	/**
	 * Decided by the key wildcards alone, and only against another counter wildcard.
	 */
	@Override
	public boolean asStrictAs(EffectWildcard<?> other) {
		if (other instanceof EWCounterEffectAtLeast) {
			if (ekw.asStrictAs(((EWCounterEffectAtLeast<?>)other).ekw)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The comparison is inclusive. With atLeast 2, a highest counter of 2 passes and 1 fails.
	 */
	@Override
	public boolean satisfiedBy(AffectedImmutable<E> immut, BattleMap start, Map<Object, PrimitiveChange> changes) {
		if (AccomplishmentConjunctionImpl.highestCounterEffect(
				immut, ekw, start, changes) >= atLeast) {
			return true;
		} else {
			return false;
		}
	}

}
