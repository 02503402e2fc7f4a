/*
 * Chains several UnitRankers: compare returns the verdict of the first ranker that tells the two
 * units apart, and blurb joins all the blurbs in order.
 */
package model.ai;

import java.util.Iterator;
import java.util.List;

import model.Unit;

class CompositeUnitRanker implements UnitRanker {

	private List<UnitRanker> rankers;
	private boolean isInner;
	
	public CompositeUnitRanker(List<UnitRanker> rankers, boolean isInner) {
		this.rankers = rankers;
		this.isInner = isInner;
	}
	
	@Override
	public int compare(Unit o1, Unit o2) {
		for (UnitRanker i : rankers) {
			int total = i.compare(o1, o2);
			if (total != 0) {
				return total;
			}
		}
		return 0;
	}

	@Override
	public String blurb() {
		StringBuilder sb = new StringBuilder();
		for (UnitRanker i : rankers) {
			sb.append(i.blurb());
		}
		return sb.toString();
	}
	@Override
	public boolean inSet(Unit unit) {
		for (UnitRanker i : rankers) {
			if (i.inSet(unit)) {
				return true;
			}
			// With isInner only the first ranker decides membership; otherwise any ranker that
			// accepts the unit is enough.
			if (isInner) {
				return false;
			}
		}
		return false;
	}

}
