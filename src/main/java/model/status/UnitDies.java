/*
 * Action for a unit's defeat; it is equal to another when their unit stats are equal, so a trigger
 * can match a freshly built instance. Its text is "<KO> " plus the unit name.
 */
package model.status;

import model.UnitStats;

class UnitDies implements StatusAction {
	
	public final UnitStats unitStats;
	
	public UnitDies(UnitStats us) {
		this.unitStats = us;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof UnitDies) {
			if (((UnitDies)(obj)).unitStats.equals(this.unitStats)) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() { return new StringBuilder("<KO> ").append(this.unitStats.getName()).toString(); }
}
