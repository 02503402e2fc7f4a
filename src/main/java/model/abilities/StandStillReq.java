/*
 * A requirement that the actor uses the ability from the location where it started. It keeps one
 * shared instance because it holds no state.
 */
package model.abilities;

import model.Location;
import model.UnitStats;
import model.status.AffectedImmutable;
import model.tasks.AccomplishmentConjunction;

class StandStillReq implements AbilityReq {

	public static StandStillReq instance = new StandStillReq();
	
	private StandStillReq() {
	}
	
	@Override
	public boolean canUseHere(UnitStats actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
		// Passes only when source equals actorStart, so any use from a different location fails.
		// The target plays no part, as totalUseCheck shows.
		return source.equals(actorStart);
	}

	@Override
	public String report() {
		return "<standstill>";
	}

	@Override
	public boolean totalUseCheck(UnitStats actor, Location source,
			AffectedImmutable target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		
		return canUseHere(actor, source, doneTasks, actorStart);
	}

	@Override
	public boolean longReport() {
		return false;
	}

}
