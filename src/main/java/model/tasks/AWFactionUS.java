/*
 * Matches every unit of one faction: the stats of units on the map whose group is in that faction,
 * plus that faction's stats in a pending deployment change. It is as strict as another wildcard
 * only when that one is a faction wildcard for the same faction.
 */
package model.tasks;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import model.BattleMap;
import model.Faction;
import model.Unit;
import model.UnitStats;
import model.status.AffectedImmutable;

public class AWFactionUS implements AffectedWildcard {
	
	public final Faction f;
	
	AWFactionUS(Faction f) {
		this.f = f;
	}

	@Override
	public boolean asStrictAs(AffectedWildcard other) {
		if (other instanceof AWFactionUS && ((AWFactionUS) other).f.equals(f)) {
			return true;
		}
		return false;
	}

	@Override
	public Collection<AffectedImmutable<?>> satisfiedBy(BattleMap map,
			Map<Object, PrimitiveChange> keyedAccs, Condition.SatisfyInfo info) {
		Collection<AffectedImmutable<?>> unitSet = new HashSet<>();
		for (Unit unit : map.getUnits()) {
			if (unit.getUnitStats().getGroup().getFaction().equals(f)) {
				unitSet.add(unit.getUnitStats());
			}
		}
		// Deployed units are not on the start map, so they come from the deployment change; the
		// set drops any duplicates.
		if (keyedAccs.containsKey(DeployUnitsChange.classKey)) {
			for (UnitStats stats: ((DeployUnitsChange) keyedAccs.get(DeployUnitsChange.classKey)).deploySet) {
				if (stats.getGroup().getFaction().equals(f)) {
					unitSet.add(stats);
				}
			}
			return unitSet;
		}
		else {
			return unitSet;
		}
	}

}
