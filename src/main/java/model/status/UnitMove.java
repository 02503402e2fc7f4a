/*
 * Action for a unit moving; it is equal to another when their unit stats are equal, so a trigger
 * can compare against a new instance. Its text is "<Move> " plus the unit name.
 */
package model.status;

import model.UnitStats;

class UnitMove implements StatusAction {
	
	public final UnitStats unitStats;
	
	public UnitMove(UnitStats us) {
		this.unitStats = us;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof UnitMove) {
			if (((UnitMove)(obj)).unitStats.equals(this.unitStats)) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() { return new StringBuilder("<Move> ").append(this.unitStats.getName()).toString(); }
}
