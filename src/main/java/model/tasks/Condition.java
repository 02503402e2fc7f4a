/*
 * A requirement tested against pending accomplishments, with a merge key, AND-combination and a
 * strictness order; SatisfyInfo carries the optional moving unit.
 */
package model.tasks;

import model.UnitStats;

public interface Condition {
	public boolean satisfiedBy(AccomplishmentConjunction acc, SatisfyInfo info);
	public Object key();
	public Condition combineAnd(Condition other);
	public boolean requiresLessThan(Condition other);
	
	public static class SatisfyInfo {
		
		public final boolean hasMover;
		public final UnitStats mover;
		
		public static final SatisfyInfo noMover = new SatisfyInfo();
		
		/**
		 * This private constructor backs only the shared noMover instance.
		 */
		private SatisfyInfo() {
			hasMover = false;
			mover = null;
		}
		
		public SatisfyInfo(UnitStats mover) {
			hasMover = true;
			this.mover = mover;
		}
		
	}
}
