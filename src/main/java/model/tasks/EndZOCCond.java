/*
 * Condition tied to a unit's stats, kept as one instance per stats key and checked by handing
 * itself to the accomplishment conjunction. It ranks below every DefeatUnitCond.
 */
package model.tasks;

import java.util.HashMap;
import java.util.Map;

import model.UnitStats;

public class EndZOCCond implements Condition {
	final UnitStats unitStats;

	private static Map<UnitStats, EndZOCCond> instances = new HashMap<>();

	private EndZOCCond(UnitStats stats) {
		this.unitStats = stats;
	}

	public static EndZOCCond getInstance(UnitStats stats) {
		if (!instances.containsKey(stats)) {
			instances.put(stats, new EndZOCCond(stats));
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
	 * When both this and a DefeatUnitCond are required, the DefeatUnitCond absorbs this condition.
	 * Any other condition leaves this one unchanged.
	 */
	@Override
	public Condition combineAnd(Condition other) {
		if (other instanceof DefeatUnitCond) {
			return other;
		}
		return this;
	}

	/**
	 * True for any DefeatUnitCond, whatever its stats, and for this same instance.
	 */
	@Override
	public boolean requiresLessThan(Condition other) {
		if (other instanceof DefeatUnitCond || other == this) {
			return true;
		} else {
			return false;
		}

	}

}
