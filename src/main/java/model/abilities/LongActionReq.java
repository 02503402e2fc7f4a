/*
 * Decides whether an actor may still use an ability at a location, based on the cost of the path
 * it walked from its start tile. The single shared instance serves every ability, as the class
 * holds no per-use state.
 */
package model.abilities;

import model.BattleMap;
import model.Location;
import model.Unit;
import model.UnitStats;
import model.status.AffectedImmutable;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;

/**
 * Usable after moving at most half the actor's move; under the half&half
 * effect, only from the start location.
 */
class LongActionReq implements AbilityReq {
	public static LongActionReq instance = new LongActionReq();

	private LongActionReq() {
	}

	private static EffectKeyWildcard<Unit> ekw = new EKWSpecificEK<Unit>(
			StatusFactory.halfAndHalfKey);

	@Override
	public boolean canUseHere(UnitStats actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
		BattleMap map = doneTasks.getStartMap();
		if (!doneTasks.thisHasDurationEffect(actor, ekw)) {
			// Looks up the best planned path cost from actorStart to source by their offset and
			// compares it with half the move: with move 5 the limit is 2.5, so cost 2 passes and
			// cost 3 fails.
			if (map.getPaths(actorStart).getSquare(source.subtractLocation(actorStart))
					.bestPathIn(doneTasks, new Condition.SatisfyInfo(actor)).a <= actor
					.getMove() / 2.0F) {
				return true;
			} else {
				return false;
			}
		} else {
			// With the half-and-half effect active, only the start location qualifies, whatever
			// the path cost.
			return actorStart.equals(source);
		}
	}

	@Override
	public boolean totalUseCheck(UnitStats actor, Location source,
			AffectedImmutable target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		// The target plays no part; the answer depends only on where the actor stands.
		return canUseHere(actor, source, doneTasks, actorStart);
	}

	@Override
	public String report() {
		return "<half&half>";
	}

	@Override
	public boolean longReport() {
		return false;
	}

}
