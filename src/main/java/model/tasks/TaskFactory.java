/*
 * Static entry points for a changeable conjunction, a read-only start-map conjunction, and the
 * defeat condition from DefeatUnitCond.getInstance.
 */
package model.tasks;

import model.BattleMap;
import model.UnitStats;

public class TaskFactory {
	public static AccomplishmentConjunctionImpl newEmptyAccConj(BattleMap map) {
		return new AccomplishmentConjunctionImpl(map);
	}
	public static NullAccomplishmentConjunction placeholderAccConj(BattleMap map) {
		return new NullAccomplishmentConjunction(map);
	}
	public static Condition defeatCond(UnitStats u) {
		return DefeatUnitCond.getInstance(u);
	}
}
