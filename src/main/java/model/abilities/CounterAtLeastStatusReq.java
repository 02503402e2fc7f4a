/*
 * A requirement that passes when the actor's highest counter for one effect key, as reported by
 * doneTasks, reaches a threshold. With count 3, a counter of 3 passes and 2 fails. The target and
 * locations are ignored, so totalUseCheck gives the same answer as canUseHere.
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

class CounterAtLeastStatusReq implements AbilityReq {
	private final EffectKeyWildcard<Unit> ekw;
	private final int count;
	private final String repString;
	
	public CounterAtLeastStatusReq(EffectKey key, int count) {
		ekw = new EKWSpecificEK<Unit>(key);
		// The key's text is captured once so report can produce, for example, "<key> at least 3".
		repString = key.toString();
		this.count = count;
	}
	
	public boolean canUseHere(UnitStats actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		if (doneTasks.thisHighestCounterEffect(actor, ekw) >= count) {
			return true;
		}
		return false;
	}

	public boolean totalUseCheck(UnitStats actor, Location source, AffectedImmutable target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		return canUseHere(actor, source, doneTasks, actorStart);
	}

	public String report() {
		return repString + " at least " + count;
	}

	/**
	 * Reporting as long moves this requirement out of one-line summaries. BowAttackAbility then
	 * shows <special> and lists the text after a semicolon in help.
	 */
	public boolean longReport() {
		return true;
	}

}
