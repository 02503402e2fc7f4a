/*
 * Implements a single-unit spell that applies the normalize-clear status to a unit of the caster's
 * faction. activate spends mana, queues one batch holding an animation and the effect, then
 * flushes the queue. Targeting uses UnitAbilityTargImpl with a through-units LOS tracker.
 * totalUseCheck repeats the range, mana, action and LOS checks, taking the target's location from
 * doneTasks rather than from the live map.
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

class NormalizeMagic implements SingleTargetAbility<Unit> {
	
	/**
	 * Range is inclusive at both ends. With 0 to 10, a target exactly 10 away passes and one 10.5
	 * away fails.
	 */
	private static int manaCost = 0;

	private static float minRange = 0f;
	private static float maxRange = 10f;
	
	private final AnimatorFactory anim;
	
	public NormalizeMagic(AnimatorFactory anim) {
		this.anim = anim;
	}
	
	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return Collections.emptySet();
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location start, Unit target) {
		// Mana is spent at the start location before the effect batch is built.
		ManaCheck.useMana(manaCost, map, actor, start);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(map.addEffect(target, StatusFactory.getNormalizeClear()));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
		
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		// Allowed only when both units' groups report equal factions, so units in a different
		// group of the same faction qualify too.
		return target.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location start,
			Unit centerTargetCrtr, Location secondTarg) {
		// Locations in the splash are never marked as hit. Only the unit there is, through
		// getsSplashedUnit.
		return false;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location castLoc,
			Unit centerTargetCrtr, Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location start, Location target,
			LOSTracker tracker) {
		if (start.distance(target) >= minRange && start.distance(target) <= maxRange && 
				tracker.getLOS(target).hasLOS)
			return true;
		else
			return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location startLoc,
			Unit centerTargetCrtr, Location loc) {
		// Returns true only when a target exists, the map has a location for it, and that location
		// equals loc. If any of these is missing, the method gives false instead of dereferencing
		// null.
		if (centerTargetCrtr != null) {
			if (map.getLocation(centerTargetCrtr.getUnitStats()) != null) {
				if (map.getLocation(centerTargetCrtr.getUnitStats()).equals(loc)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean canZOCHere(Unit actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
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
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit,
			Unit target, Location actorStart) {
		return new InverseTargImpl<Unit>(this, unit, target, actorStart);
	}

	@Override
	public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit actor,
			Location current, Location actorStart) {
		// The tracker uses through_units LOS from the current location, the same LOS type as the
		// LineOfSight call in totalUseCheck.
		return new UnitAbilityTargImpl(this, map, actor, current, 
				new LOSTracker(actor, LineOfSight.LOSType.through_units, current, map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public boolean totalUseCheck(Unit actor, Location source, Unit target,
			Location actorStart, AccomplishmentConjunction doneTasks) {
		// The target is measured at its position in doneTasks, not at its position on the live
		// map.
		if (source.distance(doneTasks.unitLocation(target.getUnitStats())) < minRange ||
				source.distance(doneTasks.unitLocation(target.getUnitStats())) > maxRange) {
			return false;
		}
		if (ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost) {
			return false;
		}
		if (!BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return false;
		}
		if (!LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, doneTasks.unitLocation(target.getUnitStats()), doneTasks).hasLOS) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		if (ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost) {
			return false;
		}
		if (!BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return false;
		}
		return true;
	}


	@Override
	public String name() {
		return "Normalize";
	}

	@Override
	public String statsString() {
		return "Normalize <mana>" + manaCost;
	}
	
	@Override
	public String help() {
		// Built from the live manaCost and maxRange, so the help text follows any change to them.
		return "<mana>" + manaCost + " Single-target, heals bad unit status effects besides" +
				StatusFactory.UnitEffect.engaged + ": R" + maxRange;
	}

	@Override
	public TargetType targType() {
		return TargetType.singleUnit;
	}

}
