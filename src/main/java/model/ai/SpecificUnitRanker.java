/*
 * Ranks units named exactly as the given name ahead of all others, and counts only those units as
 * in the set.
 */
package model.ai;

import model.Unit;

class SpecificUnitRanker implements UnitRanker {
	private String name;

	public SpecificUnitRanker(String name) {
		this.name = name;
	}

	@Override
	public int compare(Unit o1, Unit o2) {
		// The result is -1 when only o1 matches, 1 when only o2 matches, and 0 otherwise.
		int total = 0;
		total -= (o1.getName().equals(name) ? 1 : 0);
		total += (o2.getName().equals(name) ? 1 : 0);
		return total;
	}

	@Override
	public String blurb() {
		return name;
	}

	@Override
	public boolean inSet(Unit unit) {
		return unit.getName().equals(name);
	}
}
