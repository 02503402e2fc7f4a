/*
 * The inverse of the needs-duration requirement. It passes only while the actor lacks any duration
 * effect matching one EffectKey in doneTasks, and it names that key in its report.
 */
package model.abilities;

import model.Location;
import model.Unit;
import model.UnitStats;
import model.status.AffectedImmutable;
import model.status.EffectKey;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;

class NotWithDurationStatusReq implements AbilityReq {

	private EffectKeyWildcard<Unit> ekw;
	private final String repString;

	public NotWithDurationStatusReq(EffectKey key) {
		this.ekw = new EKWSpecificEK<>(key);
		this.repString = key.toString();
	}

	@Override
	public boolean canUseHere(UnitStats actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {

		// Negates the same lookup, so a unit with no such effect passes and a unit with one fails.
		return !doneTasks.thisHasDurationEffect(actor, ekw);
	}

	@Override
	public boolean totalUseCheck(UnitStats actor, Location source,
			AffectedImmutable target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		// The target is ignored, so the full check only repeats the location check.
		return canUseHere(actor, source, doneTasks, actorStart);
	}

	@Override
	public String report() {
		return "Not usable while "+repString;
	}

	@Override
	public boolean longReport() {
		return true;
	}

}
