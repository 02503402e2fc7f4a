/*
 * Implements a mana-costed spell that puts a lightfoot status on one unit of the caster's own
 * faction. Targeting runs through UnitAbilityTargImpl and InverseTargImpl, which are handed this
 * ability; totalUseCheck and canUseHere answer the same kind of question against the planned state
 * held in an AccomplishmentConjunction rather than the live map. Range is checked by distance
 * alone, so no line-of-sight tracker is built. All tuning values are static and shared by every
 * instance.
 */
package model.abilities;

import java.util.Collections;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.LOSTracker;
import model.Location;
import model.ManaCheck;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class LightfootMagic implements SingleTargetAbility<Unit> {

	/**
	 * Static tuning values shared by every instance; manaCost is spent in activate and compared
	 * with castable mana in totalUseCheck and canUseHere, and duration is passed to the lightfoot
	 * effect.
	 */
	private static int manaCost = 0;
	private static float minRange = 0;
	private static float maxRange = 10;
	private static int duration = 0;
	private final AnimatorFactory anim;

	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return Collections.emptySet();
	}

	public LightfootMagic(final AnimatorFactory anim) {
		this.anim = anim;
	}

	@Override
	public void activate(final BattleMap map, final Unit actor,
			final Location source, final Unit target) {
		// Mana is charged to the actor, casting from source, before the animation and effect are
		// put into a batch.
		ManaCheck.useMana(manaCost, map, actor, source);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		// The effect is built with the caster's faction and attached to the target through
		// map.addEffect; the returned batch effect goes in the same batch as the animator.
		b.add(map.addEffect(
				target,
				StatusFactory.getLightfootEffect(duration, actor.getGroup()
						.getFaction())));
		map.queueBatch(b);
		map.flushBatchEffectQueue(); // TODO add proper end-of-turn batch to
		// process effects?
	}

	@Override
	public boolean canTarget(final BattleMap map, final Unit actor, final Unit target) {
		// Allies only: the target's faction must equal the actor's, which also lets the actor
		// target itself.
		return target.getGroup().getFaction()
				.equals(actor.getGroup().getFaction());
	}

	@Override
	public boolean getsSplashedLoc(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Location secondTarg) {
		return false;
	}

	@Override
	public boolean getsSplashedUnit(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Unit secondTarg) {
		// Any unit in the splash area counts as splashed; inSplash narrows that area to the
		// target's own tile.
		return true;
	}

	@Override
	public boolean inRange(final BattleMap map, final Unit actor,
			final Location source, final Location target, final LOSTracker tracker) {
		// Inclusive bounds on straight distance, with the tracker ignored: with maxRange 10, a
		// target at 10 is in range and one at 10.5 is not.
		if (source.distance(target) >= minRange
				&& source.distance(target) <= maxRange) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inSplash(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Location loc) {
		// Only the target's current tile is in the splash; the null checks make the answer false
		// when there is no target or the map holds no location for it.
		if (target != null
				&& map.getLocation(target.getUnitStats()) != null
				&& map.getLocation(target.getUnitStats())
				.equals(loc)) {
			return true;
		}
		return false;
	}

	@Override
	public float maxRange() {
		return maxRange;
	}

	@Override
	public float minRange() {
		return minRange;
	}

	@Override
	public boolean returnsLOS() {
		return false;
	}

	@Override
	public boolean returnsRange() {
		return true;
	}

	@Override
	public AbilityInverseTargeter setUpInverseTargeting(final BattleMap map,
			final Unit unit, final Unit target, final Location actorStart) {
		return new InverseTargImpl<Unit>(this, unit, target, actorStart);
	}

	@Override
	public AbilityTargeter<Unit> setUpTargeting(final BattleMap map, final Unit actor,
			final Location source, final Location actorStart) {
		// No LOS tracker is passed, in line with returnsLOS() being false and inRange not
		// consulting one.
		return new UnitAbilityTargImpl(this, map, actor, source, null,
				actorStart);
	}

	@Override
	public boolean totalUseCheck(
			final Unit actor, final Location source, final Unit target, final Location actorStart,
			final AccomplishmentConjunction doneTasks) {
		// Measures to the target's location as recorded in doneTasks, so the planned position
		// counts rather than the map; fails on a distance outside the bounds, too little castable
		// mana, or the basic can-act check.
		if ((source.distance(doneTasks.unitLocation(target.getUnitStats())) < minRange || source
				.distance(doneTasks.unitLocation(target.getUnitStats())) > maxRange)
				|| ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost
				|| !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canUseHere(final BattleMap map, final Unit actor, final Location source,
			final AccomplishmentConjunction doneTasks, final Location actorStart) {
		// Same mana and can-act tests as totalUseCheck but with no target, so it only says whether
		// casting from source is possible at all.
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= manaCost
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canZOCHere(final Unit actor, final Location source,
			final AccomplishmentConjunction doneTasks, final Location actorStart) {
		return false;
	}

	@Override
	public String name() {
		return "Lightfoot";
	}

	@Override
	public String statsString() {
		return (new StringBuilder("Lightfoot <mana>")).append(manaCost)
				.toString();
	}

	@Override
	public String help() {
		// Appending the float range prints a decimal, so maxRange 10 ends the text with ": R10.0".
		return (new StringBuilder())
				.append("<mana>").append(manaCost)
				.append(" Single-target 1-turn ")
				.append(StatusFactory.UnitEffect.lightfoot).append(": R").append(maxRange)
				.toString();
	}

	@Override
	public TargetType targType() {
		return TargetType.singleUnit;
	};

}
