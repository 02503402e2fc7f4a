/*
 * Wildcard for exactly one map location. It always yields that single location, whatever the map,
 * pending changes or mover info, and it is as strict as another wildcard only when that one names
 * an equal location.
 */
package model.tasks;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import model.BattleMap;
import model.Location;
import model.status.AffectedImmutable;

public class AWSpecificLoc implements AffectedWildcard {
	
	public final Location loc;
	
	AWSpecificLoc(Location loc) {
		this.loc = loc;
	}

	@Override
	public boolean asStrictAs(AffectedWildcard other) {
		if (other instanceof AWSpecificLoc && loc.equals(((AWSpecificLoc) other).loc)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public Collection<AffectedImmutable<?>> satisfiedBy(BattleMap map,
			Map<Object, PrimitiveChange> keyedAccs, Condition.SatisfyInfo info) {
		LinkedList<AffectedImmutable<?>> locList = new LinkedList<AffectedImmutable<?>>();
		locList.add(loc);
		return locList;
	}

}
