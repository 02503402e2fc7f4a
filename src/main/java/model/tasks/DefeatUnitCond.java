/*
 * Condition that is checked by handing itself to the accomplishment conjunction. One instance is
 * kept per stats key, which lets requiresLessThan compare by identity.
 */
package model.tasks;

import java.util.HashMap;
import java.util.Map;

import model.UnitStats;

public class DefeatUnitCond implements Condition {
	final UnitStats unitStats;

	private static Map<UnitStats, DefeatUnitCond> instances = new HashMap<>();

	private DefeatUnitCond(UnitStats stats) {
		this.unitStats = stats;
	}

	/**
	 * Creates the instance on the first request. Later calls with an equal key return the same
	 * object.
	 */
	public static DefeatUnitCond getInstance(UnitStats stats) {
		if (!instances.containsKey(stats)) {
			instances.put(stats, new DefeatUnitCond(stats));
		}
		return instances.get(stats);
	}

	@Override
	public boolean satisfiedBy(AccomplishmentConjunction c, SatisfyInfo info) {
		return c.satisfies(this, info);
	}

	@Override
	public Object key() {
		return unitStats;
	}

	/**
	 * Combining with any other condition keeps this one.
	 */
	@Override
	public Condition combineAnd(Condition other) {
		return this;
	}

	@Override
	public boolean requiresLessThan(Condition other) {
		if (other == this) {
			return true;
		} else {
			return false;
		}

	}

}
