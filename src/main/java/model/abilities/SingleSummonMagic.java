/*
 * A configurable spell that summons a unit described by a GenericUnitStatsTracker onto a chosen
 * tile. Its name, description, mana cost and range are set per instance. activate spends mana,
 * queues a batch with an animation and the map's summon result, queues a second batch, and flushes
 * the queue. canTarget screens live tiles for TileAbilityTargImpl. totalUseCheck repeats the
 * range, mana, action, terrain, occupancy and LOS checks against doneTasks.
 */
package model.abilities;

import java.util.Collections;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.GenericUnitStatsTracker;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.ManaCheck;
import model.RangePrinter;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

class SingleSummonMagic implements SingleTargetAbility<Tile> {

	private final String name;
	private final String summonDescript;

	private final float minRange; 
	private final float maxRange;
	/**
	 * Compared against available cast mana in both canUseHere and totalUseCheck, and spent by
	 * activate.
	 */
	private final int manaCost;
	/**
	 * Describes the unit placed by map.summonUnit. The same tracker is passed on every cast.
	 */
	private final GenericUnitStatsTracker summonUnit;
	private final AnimatorFactory anim;

	public SingleSummonMagic(String name, String summonDescript, int manaCost, 
			float minRange, float maxRange, GenericUnitStatsTracker summonUnit,
			AnimatorFactory anim) {
		this.name = name;
		this.manaCost = manaCost;
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.summonUnit = summonUnit;
		this.summonDescript = summonDescript;
		this.anim = anim;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String statsString() {
		return name + " <mana>" + manaCost;
	}

	@Override
	public String help() {
		// RangePrinter formats the minRange and maxRange bounds for display.
		return "<mana>" + manaCost + " Summons "+summonDescript+"; "+
				RangePrinter.printRange(minRange, maxRange);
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
	public TargetType targType() {
		return TargetType.singleLoc;
	}

	@Override
	public AbilityTargeter<Tile> setUpTargeting(BattleMap map, Unit actor,
			Location current, Location actorStart) {
		return new TileAbilityTargImpl(this, map, actor, current, 
				new LOSTracker(actor, LineOfSight.LOSType.through_units, current,
						map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit,
			Tile target, Location actorStart) {
		return new InverseTargImpl<Tile>(this, unit, target, actorStart);
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Tile target) {
		// All four conditions must hold. No unit may end on the tile, and any unit starting there
		// must belong to the caster's own group. The terrain must also list a ground entry cost
		// and allow summoning for the caster's faction. So a tile where a unit of the caster's
		// group stands at the start is accepted, while one held at the start by a unit of any
		// other group is not.
		if (!target.hasEndUnit() &&
				(!target.hasStartUnit() ||
						target.getStartUnit().getGroup().equals(actor.getGroup())) &&
				target.getTerrain().entryCostMults().containsKey(Terrain.MovementType.ground) &&
				target.getTerrain().canSummonTo(actor.getGroup().getFaction())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location startLoc,
			Tile target, Location loc) {
		// Only the chosen tile is in splash, and with no target nothing is.
		if (target != null)
			return target.getLocation().equals(loc);
		else
			return false;
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location start,
			Tile centerTargetTile, Location secondTarg) {
		return true;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location start,
			Tile centerTargetTile, Unit secondTarg) {
		// Only the tile counts as splashed. A unit there is never reported as hit.
		return false;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location start, Location target,
			LOSTracker tracker) {
		// Both bounds are inclusive. For an instance built with range 1 to 3, a distance of 0.5
		// fails while 1 and 3 pass, and LOS from the tracker must also hold.
		if (start.distance(target) >= minRange && start.distance(target) <= maxRange &&  
				tracker.getLOS(target).hasLOS)
			return true;
		else
			return false;
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location start,
			Tile centerTargetTile) {
		// Mana is spent at the start location before the summon is requested.
		ManaCheck.useMana(manaCost, map, actor, start);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), centerTargetTile.getLocation()));
		b.add(map.summonUnit(centerTargetTile.getLocation(), summonUnit));
		map.queueBatch(b);
		b = new Batch();
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean totalUseCheck(Unit actor, Location source,
			Tile target, Location actorStart, AccomplishmentConjunction doneTasks) {
		if (source.distance(target.getLocation()) < minRange || source.distance(target.getLocation()) > maxRange) {
			return false;
		}
		if (ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost) {
			return false;
		}
		if (!BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return false;
		}
		// Terrain is taken from doneTasks, so terrain changes recorded there count, unlike the
		// live check in canTarget.
		if (!doneTasks.getTerrain(target.getLocation()).canSummonTo(actor.getGroup().getFaction())) {
			return false;
		}
		// Occupancy is decided by doneTasks relative to the caster's group, not by the tile's
		// start and end units as in canTarget.
		if (!doneTasks.spaceNotPermanentlyOccupied(target.getLocation(), actor.getGroup())) {
			return false;
		}
		if (!LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, target.getLocation(), doneTasks).hasLOS) {
			return false;
		}
		return true;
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
	public float minRange() {
		return minRange;
	}

	@Override
	public float maxRange() {
		return maxRange;
	}

	@Override
	public boolean canZOCHere(Unit actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}

	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return Collections.emptySet();
	}

}
