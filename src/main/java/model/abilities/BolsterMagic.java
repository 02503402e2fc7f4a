/*
 * Single-target spell costing 1 mana that puts a 3-turn bolster effect, tagged with the caster's
 * faction, on an allied unit within range 0 to 10 and in LOS. Targeting goes through
 * UnitAbilityTargImpl with a through_units LOS tracker from the source; inRange decides reachable
 * locations and inSplash marks only the target's own tile. totalUseCheck repeats range, mana,
 * action and LOS checks against the target's location as recorded in the completed tasks, while
 * canUseHere checks only mana and whether the actor can act. activate spends mana before building
 * and flushing the effect batch.
 */
package model.abilities;

import java.util.Collections;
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
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class BolsterMagic implements SingleTargetAbility<Unit> {
	/**
	 * These are static, so every BolsterMagic instance shares the same cost, range and duration.
	 */
	private static int manaCost = 1;
	private static float minRange=0;
	private static float maxRange=10;
	private static int duration=3;
	private final AnimatorFactory anim;

	public BolsterMagic(AnimatorFactory anim) {
		this.anim=anim;
	}
	
	@Override
  public Set<CombatResults.AttackType> attackTypes() {
    // An empty set, so bolster carries no combat attack type.
    return Collections.emptySet();
  }

	@Override
	public void activate(BattleMap map, Unit actor, Location source, Unit target) {
		// Mana is spent from the source location before the effect is queued; the batch is then
		// queued and flushed in that order.
		ManaCheck.useMana(manaCost, map, actor, source);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(map.addEffect(target, StatusFactory.getBolsterEffect(duration, actor.getGroup().getFaction())));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		// Only same-faction units are valid targets, which includes the caster itself.
		return target.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Unit target, Location secondTarg) {
		return false;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit target, Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source, Location target, LOSTracker tracker) {
		// Both bounds are inclusive and LOS comes from the tracker: distance 10 with LOS passes,
		// 10.5 or blocked LOS fails.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange && tracker.getLOS(target).hasLOS) return true;
		return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Unit target, Location loc) {
		// Only the tile the target currently holds on the map is splashed; a null target or one
		// with no map location yields false.
		if (target != null && map.getLocation(target.getUnitStats()) != null && map.getLocation(target.getUnitStats()).equals(loc)) return true;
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
  public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, Unit target,
      Location actorStart) {
		return new InverseTargImpl<>(this,unit,target,actorStart);
	}

	@Override
  public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit actor, Location source,
      Location actorStart) {
		return new UnitAbilityTargImpl(this,map,actor,source,
				new LOSTracker(actor, LineOfSight.LOSType.through_units, source, map.getSatisfiedTasks()),
				actorStart);
	}

	@Override
  public boolean totalUseCheck(Unit actor, Location source, Unit target, Location actorStart,
      AccomplishmentConjunction doneTasks) {
		// Distance uses doneTasks.unitLocation, the target's position after completed tasks, not
		// its map position. Fails if that distance is outside 0 to 10, mana available at the
		// source is below 1, the actor cannot act from the source, or LOS to that position is
		// blocked.
		if ((source.distance(doneTasks.unitLocation(target.getUnitStats())) < minRange || source.distance(doneTasks.unitLocation(target.getUnitStats())) > maxRange) ||
        ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost ||
        !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks) || 
        !LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, doneTasks.unitLocation(target.getUnitStats()), doneTasks).hasLOS)
			return false;
		return true;
	}

	@Override
  public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		// Unlike totalUseCheck, no range or LOS test here, since no target is known yet.
		if (ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost || !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks))
			return false;
		return true;
	}

	@Override
	public boolean canZOCHere(Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		// Always false, so bolster never counts for ZOC from any location.
		return false;
	}

	@Override
	public String name() {
		return "Bolster";
	}

	@Override
	public String statsString() {
    return new StringBuilder("Bolster <mana>").append(manaCost).toString();
	}

	@Override
	public String help() {
    return new StringBuilder("<mana>").append(manaCost).append(" Single-target 3-turn ")
        .append(StatusFactory.UnitEffect.bolster).append(" : R").append(maxRange).toString();
	}

	@Override
	public TargetType targType() {
		return TargetType.singleUnit;
	}

}
