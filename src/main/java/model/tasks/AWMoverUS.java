/*
 * Stands for the unit currently moving, which comes from the satisfy info rather than from the
 * map. It is as strict as another mover wildcard or a faction wildcard whose faction equals its
 * own.
 */
package model.tasks;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import model.BattleMap;
import model.Faction;
import model.status.AffectedImmutable;

public class AWMoverUS implements AffectedWildcard {

	public final Faction f;
	
	AWMoverUS(Faction f) {
		this.f = f;
	}
	
	@Override
	public boolean asStrictAs(AffectedWildcard other) {
		// A mover UnitStats is strictly as ...
		// ... as a faction which matches
		// ... as another mover faction which matches
		if ((other instanceof AWMoverUS && ((AWMoverUS) other).f.equals(this.f))
				|| (other instanceof AWFactionUS && ((AWFactionUS) other).f.equals(this.f))) {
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
		// With no mover, as in the shared no-mover info, the result is empty, so a status check
		// over it finds no entity.
		if (info.hasMover) {
			unitList.add(info.mover);
		}
		return unitList;
	}

}
