/*
 * Effect wildcard that is satisfied when the entity, given the map and the pending changes, has
 * any effect matching ekw.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;

public class EWGenericEffect<E extends AffectedEntity<E>> implements EffectWildcard<E> {
	private EffectKeyWildcard<E> ekw;

	public EWGenericEffect(EffectKeyWildcard<E> ekw) {
		this.ekw = ekw;
	}

	/**
	 * Only another generic wildcard counts, and the two are compared through their key wildcards.
	 */
	@Override
	public boolean asStrictAs(EffectWildcard<?> other) {
		if (other instanceof EWGenericEffect) {
			if (ekw.asStrictAs(((EWGenericEffect<?>)other).ekw)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean satisfiedBy(AffectedImmutable<E> immut, BattleMap map, Map<Object, PrimitiveChange> changes) {
		return AccomplishmentConjunctionImpl.hasGenericEffect(immut, ekw, map, changes);
	}

}
