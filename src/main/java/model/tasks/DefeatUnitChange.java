/*
 * Records that a unit, keyed by its stats, was defeated. When two such changes merge, the older
 * record is kept, and any other change type is rejected.
 */
package model.tasks;

import model.UnitStats;

public class DefeatUnitChange implements PrimitiveChange {
	final UnitStats unitStats;

	public DefeatUnitChange(UnitStats stats) {
		this.unitStats = stats;
	}

	@Override
	public Object key() {
		return unitStats;
	}

	@Override
	public PrimitiveChange addNewer(PrimitiveChange newer) {
		if (newer instanceof DefeatUnitChange) {
			return this;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the same instance, whose only field is final.
	 */
	@Override
	public PrimitiveChange copy() {
		return this;
	}

}
