/*
 * Restores one unit of the actor's faction to full HP for 3 mana, from 0 to 4 away with line of
 * sight through units. activate spends the mana and applies the missing HP as negative magic
 * damage through map.damageUnit, with the ignoreTgh attack type. The splash covers only the
 * target's current map location. totalUseCheck repeats the range, mana, action and sight checks
 * against the positions in doneTasks.
 */
package model.abilities;

import java.util.HashSet;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.ManaCheck;
import model.Unit;
import model.status.damage.MagicDamageStatusAction;
import model.tasks.AccomplishmentConjunction;

/**
 * Heal
 * restores a friendly unit to full HP
 * range 0-4 los, manacost 3
 *
 */
class HealMagic implements SingleTargetAbility<Unit> {
	private static int manaCost = 3;
	private static float minRange = 0, maxRange = 4;
	/**
	 * Per instance and mutable: the constructor adds ignoreTgh, and attackTypes() returns this
	 * same set, not a copy or a view.
	 */
	private Set<CombatResults.AttackType> atkTypes = new HashSet();
	private final AnimatorFactory anim;

	public HealMagic(AnimatorFactory anim){
		this.anim = anim;
		atkTypes.add(CombatResults.AttackType.ignoreTgh);
	}
	@Override
	public Set<CombatResults.AttackType> attackTypes(){
		return atkTypes;
	}
	@Override
	public void activate(BattleMap map,Unit actor, Location source,Unit target) {
		// Mana is spent without a check, so callers must have run canUseHere or totalUseCheck
		// first.
		ManaCheck.useMana(manaCost, map, actor, source);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		// Missing HP: a target at 7 of 20 HP gives 13, which is sent below as -13 damage; a target
		// at full HP gives 0.
		int healAmt = target.getMaxHP()-target.getHP();
		MagicDamageStatusAction healAction = new MagicDamageStatusAction(actor.getUnitStats(), -healAmt, target.getUnitStats(), true, atkTypes);
		b.add(map.damageUnit(healAction));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		// Factions are compared with equals, and the actor's own faction matches itself, so the
		// actor passes this check too.
		return target.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source,Unit target, Location secondTarg) {
		return false;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source,Unit target, Unit secondTarg) {
		return true;
	}
	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source,Location target, LOSTracker tracker){
		// Both bounds are inclusive: distance 4 passes and 4.5 fails.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange && tracker.getLOS(target).hasLOS){
			return true;
		}
		return false;
	}
	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source,Unit target, Location loc) {
		// A null target, or one with no map location, yields no splash.
		if (target != null && map.getLocation(target.getUnitStats()) != null && map.getLocation(target.getUnitStats()).equals(loc)){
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
		return true;
	}
	@Override
	public boolean returnsRange() {
		return true;
	}
	@Override
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map,
			Unit unit, Unit target, Location actorStart) {
		return new InverseTargImpl(this, unit, target, actorStart);
	}
	@Override
	public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit actor,
			Location source, Location actorStart) {
		return new UnitAbilityTargImpl(this, map, actor, source, new LOSTracker(actor, LineOfSight.LOSType.through_units, source, map.getSatisfiedTasks()), actorStart);
	}
	@Override
	public boolean totalUseCheck(Unit actor,Location source, Unit target, Location actorStart, AccomplishmentConjunction doneTasks) {
		// The target position comes from doneTasks rather than the map, so the check follows
		// planned moves of the target.
		if (source.distance(doneTasks.unitLocation(target.getUnitStats())) < minRange || source.distance(doneTasks.unitLocation(target.getUnitStats())) > maxRange || 
				ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost || !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)
				|| !LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, doneTasks.unitLocation(target.getUnitStats()), doneTasks).hasLOS){
			return false;
		}
		return true;
	}
	@Override
	public boolean canUseHere(BattleMap map,Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		// No target is considered here; only mana and the basic action check.
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= manaCost 
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)){
			return true;
		}
		return false;
	}
	@Override
	public boolean canZOCHere(Unit actor,Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}

	@Override
	public String name() {
		return "Heal";
	}

	@Override
	public String statsString() {
		return new StringBuilder("Heal <mana>").append(manaCost).toString();
	}

	@Override
	public String help() {
		return new StringBuilder("<mana>").append(manaCost).append(" Restores single friendly unit to full HP: R").append(maxRange).toString();
	}

	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.singleUnit;
	}

}
