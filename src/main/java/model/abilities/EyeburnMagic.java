/*
 * A mana-costing spell that deals magic damage ignoring toughness to one enemy within range 1 to 8
 * and then blinds it. Cost, range, duration, damage and attack types are static and shared by all
 * instances. The targeting tracker uses through_units line of sight for inRange, and totalUseCheck
 * recomputes range, mana, can-act and line of sight from doneTasks. activate spends one mana,
 * queues the damage and animation batch, queues the blind batch, and flushes both.
 */
package model.abilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.CombatResults.AttackType;
import model.Damager;
import model.LOSTracker;
import model.LineOfSight;
import model.LineOfSight.LOSType;
import model.Location;
import model.ManaCheck;
import model.Unit;
import model.status.StatusFactory;
import model.status.StatusFactory.UnitEffect;
import model.tasks.AccomplishmentConjunction;

class EyeburnMagic implements SingleTargetAbility<Unit> {
	/**
	 * At a cost of 1, both canUseHere and totalUseCheck fail when the available cast mana is 0.
	 */
	private static int manaCost = 1;
	private static float minRange = 1, maxRange = 8;
	private static int duration = 1;
	/**
	 * These values replace the actor's attack stats in CombatResults.abilAttack. help lists the
	 * same three numbers in reverse order.
	 */
	private static int[] damage = {9, 7, 4};
	private static Set<AttackType> atkType;
	static {
		atkType = new HashSet<AttackType>();
		atkType.add(AttackType.ignoreTgh);
		// Wrapping once in the static block means attackTypes always returns this same
		// unmodifiable set.
		atkType = Collections.unmodifiableSet(atkType);
	}
	private final AnimatorFactory anim;
	public EyeburnMagic(AnimatorFactory anim) {
		this.anim = anim;
	}
	public Set<AttackType> attackTypes() {
		return atkType;
	}

	public void activate(BattleMap map, Unit actor, Location source, Unit target) {
		// Mana is deducted before combat is resolved, so the cost is paid whatever the attack
		// does.
		ManaCheck.useMana(manaCost, map, actor, source);
		CombatResults results = CombatResults.abilAttack(actor, target, damage, atkType, map.getSatisfiedTasks());
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(Damager.magicDamage(map, results));
		map.queueBatch(b);
		b = new Batch();
		// Blind is applied for duration 1 in a second batch, after the damage batch has been
		// queued.
		b.add(map.addEffect(target, StatusFactory.getBlindEffect(duration)));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		// Factions are compared with equals, so only units of another faction can be targeted.
		return !target.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Unit target, Location secondTarg) {
		return false;
	}

	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit target, Unit secondTarg) {
		return true;
	}

	public boolean inRange(BattleMap map, Unit actor, Location source, Location target, LOSTracker tracker) {
		// Both range bounds are inclusive, for example distance 8 passes and 8.5 fails. The
		// tracker handles line of sight.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange  
				&& tracker.getLOS(target).hasLOS) {
			return true;
		}
		return false;
	}

	public boolean inSplash(BattleMap map, Unit actor, Location source, Unit target, Location loc) {
		// Only the target's current square is inside the splash. A null or off-map target matches
		// no square.
		if (target != null && map.getLocation(target.getUnitStats()) != null 
				&& map.getLocation(target.getUnitStats()).equals(loc)) {
			return true;
		}
		return false;
	}

	public float maxRange() {
		return maxRange;
	}

	public float minRange() {
		return minRange;
	}

	public boolean returnsLOS() {
		return true;
	}

	public boolean returnsRange() {
		return true;
	}
	
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, Unit target, Location actorStart) {
		return new InverseTargImpl(this, unit, target, actorStart);
	}

	public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit actor, Location source, Location actorStart) {
		return new UnitAbilityTargImpl(this, map, actor, source, new LOSTracker(actor, LOSType.through_units, source, 
				map.getSatisfiedTasks()), actorStart);
	}
	/**
	 * The target location comes from doneTasks instead of the map, and line of sight is computed
	 * directly because no tracker exists here.
	 */
	public boolean totalUseCheck(Unit actor, Location source, Unit target, Location actorStart, AccomplishmentConjunction doneTasks) {
		// unusable when out of range, short on mana, unable to act or without line of sight
		if ((!(source.distance(doneTasks.unitLocation(target.getUnitStats())) >= minRange 
				&& source.distance(doneTasks.unitLocation(target.getUnitStats())) <= maxRange) 
				|| ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost
				|| !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks))
				|| !LineOfSight.hasLOS(actor.getUnitStats(), LOSType.through_units, source,
						doneTasks.unitLocation(target.getUnitStats()), doneTasks).hasLOS) {
			return false;
		}
		return true;
	}
	
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		// Without a target, only mana and the general can-act check decide whether the spell is
		// offered.
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= manaCost
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}
	public boolean canZOCHere(Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}
	public String name() {
		return "Eyeburn";
	}

	public String statsString() {
		return "Eyeburn <mana>" + manaCost;
	}

	public String help() {
		// Float concatenation prints the range as "R8.0". The cost appears as "<mana>1".
		return "<mana>" + manaCost + " Single-target 4/7/9 damage: R" + maxRange + "; inflicts "
				+ UnitEffect.blind + "; type " + AttackType.ignoreTgh;
	}
	public TargetType targType() {
		return TargetType.singleUnit;
	}
}
