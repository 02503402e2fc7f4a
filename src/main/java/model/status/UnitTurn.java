/*
 * Action for a unit's turn; it is equal to another when their unit stats are equal, so a trigger
 * can compare against a new instance. Its text is "<UnitT>" followed directly by the unit name.
 */
package model.status;

import model.UnitStats;

class UnitTurn implements StatusAction {
	
	public final UnitStats unitStats;
	
	public UnitTurn(UnitStats us) {
		this.unitStats = us;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof UnitTurn) {
			if (((UnitTurn)(obj)).unitStats.equals(this.unitStats)) {
				return true;
			}
		}
		return false;
	}
	
	public String toString() { return new StringBuilder("<UnitT>").append(this.unitStats.getName()).toString(); }
	
}
