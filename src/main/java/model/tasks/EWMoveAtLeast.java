/*
 * Unit wildcard that is satisfied when a unit's effective move, after its movement statuses are
 * applied, reaches num.
 */
package model.tasks;

import java.util.Map;

import model.BattleMap;
import model.Unit;
import model.UnitStats;
import model.status.AffectedImmutable;
import model.status.StatusFactory;

public class EWMoveAtLeast implements EffectWildcard<Unit> {
	public final float num;

	EWMoveAtLeast(float num) {
		this.num = num;
	}

	/**
	 * Requiring more move is stricter. A wildcard for 4 is as strict as one for 3, but not the
	 * reverse.
	 */
	@Override
	public boolean asStrictAs(EffectWildcard<?> other) {
		if (other instanceof EWMoveAtLeast) {
			if (((EWMoveAtLeast) other).num <= num) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean satisfiedBy(AffectedImmutable<Unit> immut, BattleMap map, Map<Object, PrimitiveChange> changes) {
		// Requires the immutable to be a UnitStats; any other type throws ClassCastException.
		UnitStats unitStats = (UnitStats)immut;
		float move = unitStats.getMove();
		// The order matters because the bonus is added before any halving. Base 5 with lightfoot
		// and moveDown gives (5 + 2.5) / 2 = 3.75, and halfAndHalf then brings it to 1.875.
		if (AccomplishmentConjunctionImpl.hasGenericEffect(immut, new EKWSpecificEK<Unit>(StatusFactory.lightfootKey),
				map, changes)) {
			move += 2.5;
		}
		if (AccomplishmentConjunctionImpl.hasGenericEffect(immut, new EKWSpecificEK<Unit>(StatusFactory.moveDownKey),
				map, changes)) {
			move /= 2;
		}
		// Stun or dontMove sets the move to zero, and the later halving keeps it at zero.
		if (AccomplishmentConjunctionImpl.hasGenericEffect(immut, new EKWSpecificEK<Unit>(StatusFactory.stunKey),
				map, changes) || AccomplishmentConjunctionImpl.hasGenericEffect(immut, new EKWSpecificEK<Unit>(StatusFactory.dontMoveKey),
				map, changes)) {
			move = 0;
		}
		if (AccomplishmentConjunctionImpl.hasGenericEffect(immut, new EKWSpecificEK<Unit>(StatusFactory.halfAndHalfKey),
				map, changes)) {
			move /= 2;
		}
		if (move >= num) {
			return true;
		} else {
			return false;
		}
	}

}
