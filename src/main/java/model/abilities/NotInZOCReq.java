/*
 * A requirement that the acting unit's source tile has no unresolved zone of control. Every unit
 * exerting ZOC against the actor's faction on that tile must be covered by a satisfied end-ZOC
 * condition in doneTasks.
 */
package model.abilities;

import model.BattleMap;
import model.Location;
import model.UnitStats;
import model.status.AffectedImmutable;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.EndZOCCond;

class NotInZOCReq implements AbilityReq {
	
	/**
	 * Holds no state, so one shared instance serves all uses. The private constructor stops other
	 * instances from being made.
	 */
	public static NotInZOCReq instance = new NotInZOCReq();
	
	private NotInZOCReq() {		
	}
	
	@Override
	public boolean canUseHere(UnitStats actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
		// ZOC is read from the start map's tile. Each ZOC unit is released only when doneTasks
		// satisfies its end-ZOC condition with SatisfyInfo.noMover.
		BattleMap map = doneTasks.getStartMap();
		for (UnitStats zocUnit : map.getTile(source).getZOCAgainstFaction(actor.getGroup().getFaction())) {
			if (!doneTasks.satisfies(EndZOCCond.getInstance(zocUnit), Condition.SatisfyInfo.noMover)) {
				return false;
			}
		}
		// With no ZOC units on the tile the loop does nothing and the requirement passes.
		return true;
	}

	@Override
	public boolean totalUseCheck(UnitStats actor, Location source,
			AffectedImmutable target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		return canUseHere(actor, source, doneTasks, actorStart);
	}

	@Override
	public String report() {
		return "<notinZOC>";
	}

	@Override
	public boolean longReport() {
		return false;
	}

}
