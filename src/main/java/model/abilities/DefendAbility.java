/*
 * A self-targeted action with no target choice. When activated, it puts a defend status tied to
 * the actor's faction on the actor, in a batch with its animation, and flushes that batch at once.
 * The area it affects is only the source square. Use is gated only by the general can-act check.
 */
package model.abilities;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.LOSTracker;
import model.Location;
import model.Unit;
import model.status.StatusFactory;
import model.status.StatusFactory.UnitEffect;
import model.tasks.AccomplishmentConjunction;

class DefendAbility implements AutoTargetAbility {
	float range = 3;
	int duration = 1;
	private AnimatorFactory anim;
	public DefendAbility(AnimatorFactory anim) {
		this.anim = anim;
	}
	public TargetType targType() {
		return TargetType.auto;
	}

	public void activate(BattleMap map, Unit actor, Location source) {
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), source));
		// The status is built from the actor's faction, so what it protects depends on who cast
		// it.
		b.add(map.addEffect(actor, StatusFactory.getDefend(actor.getGroup().getFaction())));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return BasicCanActCheck.canUse(actor, actorStart, source, doneTasks);
	}

	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit secondTarg) {
		return true;
	}

	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Location secondTarg) {
		return false;
	}

	/**
	 * Only the source square is inside the affected area. Because getsSplashedUnit returns true
	 * and getsSplashedLoc returns false, the unit there counts but the square itself does not.
	 */
	public boolean inSplash(BattleMap map, Unit actor, Location source, Location loc, LOSTracker splashTracker) {
		return loc.equals(source);
	}

	public String name() {
		return "Defend";
	}

	public String statsString() {
		return "Defend";
	}

	public String help() {
		return "Gain 1-turn " + UnitEffect.defend;
	}
	public AutoAbilityTargeter setUpTargeting(BattleMap map, Unit actor, Location source, Location actorStart) {
		// No line-of-sight tracker is passed because the only affected square is the actor's own.
		return new AutoAbilityTargeter(this, map, actor, source, null, actorStart);
	}
}
