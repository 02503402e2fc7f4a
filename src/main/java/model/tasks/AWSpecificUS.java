/*
 * Wildcard for one specific unit's stats, always yielding just those stats whatever the map or
 * pending changes hold.
 */
package model.tasks;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import model.BattleMap;
import model.UnitStats;
import model.status.AffectedImmutable;

public class AWSpecificUS implements AffectedWildcard {
	
	public final UnitStats us;
	
	public AWSpecificUS(UnitStats us) {
		this.us = us;
	}

	@Override
	public boolean asStrictAs(AffectedWildcard other) {
		// It is also as strict as a faction wildcard whose faction matches this unit's group
		// faction.
		if ((other instanceof AWSpecificUS && us.equals(((AWSpecificUS) other).us))
				|| (other instanceof AWFactionUS && us.getGroup().getFaction().equals(((AWFactionUS) other).f))) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public Collection<AffectedImmutable<?>> satisfiedBy(BattleMap map,
			Map<Object, PrimitiveChange> keyedAccs, Condition.SatisfyInfo info) {
		LinkedList<AffectedImmutable<?>> unitList = new LinkedList<AffectedImmutable<?>>();
		unitList.add(us);
		return unitList;
	}

}
