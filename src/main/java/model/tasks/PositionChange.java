/*
 * Records a unit's new location, keyed by the unit plus this class's keyObject; a newer change
 * replaces an older one outright.
 */
package model.tasks;

import model.Location;
import model.Pair;
import model.UnitStats;

public class PositionChange implements PrimitiveChange {
	
	final Location newPos;
	final Pair<UnitStats,Object> key;
	public static Object keyObject = new Object();
	
	public PositionChange(UnitStats us, Location newLoc) {
		newPos = newLoc;
		key=new Pair<UnitStats,Object>(us,keyObject);
	}

	@Override
	public PrimitiveChange addNewer(PrimitiveChange newer) {
		return newer;
	}

	@Override
	public PrimitiveChange copy() {
		// No copy is needed because both fields are final.
		return this;
	}

	@Override
	public Object key() {
		return key;
	}

}
