/*
 * Shared singleton ordering units by name, ignoring case; every unit is in its set, so none is
 * excluded.
 */
package model.ai;

import model.Unit;

class AlphabeticUnitRanker implements UnitRanker {

	public static final AlphabeticUnitRanker instance = new AlphabeticUnitRanker();
	private AlphabeticUnitRanker() {}
	
	@Override
	public int compare(Unit o1, Unit o2) {
		return o1.getName().compareToIgnoreCase(o2.getName());
	}

	@Override
	public String blurb() {
		return "<ABC...>";
	}

	@Override
	public boolean inSet(Unit unit) {
		return true;
	}

}
