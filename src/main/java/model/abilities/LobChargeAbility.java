/*
 * Implements a lobbed projectile aimed at an empty tile: units within one tile of the impact take
 * area damage, the tile's terrain may be exploded, and the thrower loses one ammo. Targeting uses
 * a line-of-sight tracker that sees through allies, built in setUpTargeting and read by inRange;
 * totalUseCheck repeats the range and sight test against the planned state in an
 * AccomplishmentConjunction. activate computes one combat result per affected unit, turns them
 * into batch effects through Damager.areaDamage, and queues damage before the terrain and ammo
 * changes.
 */
package model.abilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BatchEffect;
import model.BattleMap;
import model.CombatResults;
import model.Damager;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.RangePrinter;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;

class LobChargeAbility implements SingleTargetAbility<Tile> {

	// TODO let ranged attacks modify the results?
	private static int[] damage = new int[] { 8, 5, 2 };
	/**
	 * Splash radius around the impact tile, used both to gather victims in activate and to answer
	 * inSplash.
	 */
	private static float splash = 1;
	private static float range = 3.5f;
	/**
	 * Left empty and then wrapped read-only in the static block, so attackTypes() and abilAttack
	 * both get an empty, unmodifiable set.
	 */
	private static Set<CombatResults.AttackType> atkType = new HashSet<>();
	static {
		atkType = Collections.unmodifiableSet(atkType);
	}
	private final AnimatorFactory anim;

	public LobChargeAbility(final AnimatorFactory anim) {
		this.anim = anim;
	}

	@Override
	public void activate(final BattleMap map, final Unit actor,
			final Location source, final Tile target) {

		LinkedList<CombatResults> list = new LinkedList<>();

		// A tile can report a unit at start and a unit at end; both are hit, so one tile may yield
		// two combat results.
		for (Location i : Location.withinDistance(splash, target.getLocation())) {
			Tile t = map.getTile(i);
			if (t.hasStartUnit()) {
				list.add(CombatResults.abilAttack(actor, t.getStartUnit(),
						damage, atkType, map.getSatisfiedTasks()));
			}
			if (t.hasEndUnit()) {
				list.add(CombatResults.abilAttack(actor, t.getEndUnit(), damage,
						atkType, map.getSatisfiedTasks()));
			}
		}
		// Damage for all victims is resolved together, relative to the impact location, before
		// anything is queued.
		List<BatchEffect> effList = Damager.areaDamage(map, list,
				target.getLocation());

		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getLocation()));
		for (BatchEffect i : effList) {
			b.add(i);
		}
		// The damage batch is queued first; a fresh batch then carries the terrain and ammo
		// changes so they are queued after it.
		map.queueBatch(b);
		b = new Batch();
		// Only terrain that reacts to the explode manipulation is changed; other tiles keep their
		// terrain.
		if (target.getTerrain().manipulateAffects(
				Terrain.Manipulation.explode)) {
			b.add(map.manipulateTerrain(target.getLocation(),
					Terrain.Manipulation.explode));
		}
		// A counter effect of -1 takes away one ammo; canUseHere requires a positive ammo counter.
		b.add(map.addEffect(actor, StatusFactory.getAmmoEffect(-1)));
		map.queueBatch(b);
		map.flushBatchEffectQueue(); // TODO add proper end-of-turn batch to
		// process effects?
	}

	@Override
	public boolean canTarget(final BattleMap map, final Unit actor, final Tile target) {
		// Only tiles with no unit at start or end can be aimed at, so the projectile never lands
		// on a unit directly.
		if (!target.hasStartUnit() && !target.hasEndUnit()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean getsSplashedLoc(final BattleMap map, final Unit actor,
			final Location source, final Tile target, final Location secondTarg) {
		// Only the impact tile itself counts as splashed by location.
		return (target.getLocation()
				.equals(secondTarg));
	}

	@Override
	public boolean getsSplashedUnit(final BattleMap map, final Unit actor,
			final Location source, final Tile target, final Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(final BattleMap map, final Unit actor,
			final Location source, final Location loc, final LOSTracker tracker) {
		// Inclusive upper bound and no lower bound here: with range 3.5, distance 3.5 passes and 4
		// fails; the tracker must also report sight to the tile.
		if (loc.distance(source) <= range && tracker.getLOS(loc).hasLOS) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inSplash(final BattleMap map, final Unit actor,
			final Location source, final Tile target, final Location loc) {
		if (target != null
				&& loc.distance(target.getLocation()) <= splash) {
			return true;
		}
		return false;
	}

	@Override
	public float maxRange() {
		return range;
	}

	@Override
	public float minRange() {
		// Reported minimum of 1; the range tests themselves only exclude the source tile.
		return 1;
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
	public AbilityInverseTargeter setUpInverseTargeting(final BattleMap map,
			final Unit unit, final Tile target, final Location actorStart) {
		return new InverseTargImpl<Tile>(this, unit, target, actorStart);
	}

	@Override
	public AbilityTargeter<Tile> setUpTargeting(final BattleMap map, final Unit actor,
			final Location source, final Location actorStart) {
		// The tracker is built once from source with through_allies sight and then read by inRange
		// for each candidate tile.
		return new TileAbilityTargImpl(this, map, actor, source,
				new LOSTracker(actor, LineOfSight.LOSType.through_allies, source,
						map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public boolean totalUseCheck(
			final Unit actor, final Location source, final Tile target, final Location actorStart,
			final AccomplishmentConjunction doneTasks) {
		// Applies the inRange limits plus two more: the source tile is excluded, and sight is
		// computed fresh against doneTasks rather than read from a tracker.
		Location targetLoc = target.getLocation();
		// getLocation() is an appropriate location for our purposes because we
		// check that no unit is in "end" in canTarget
		if (source.distance(targetLoc) <= range
				&& !source.equals(targetLoc)
				&& LineOfSight.hasLOS(actor.getUnitStats(),
						LineOfSight.LOSType.through_allies, source, targetLoc, doneTasks).hasLOS
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canUseHere(final BattleMap map, final Unit actor, final Location source,
			final AccomplishmentConjunction doneTasks, final Location actorStart) {
		// Requires the actor's highest ammo counter in the planned state to be above zero, plus
		// the basic can-act check.
		if (doneTasks.thisHighestCounterEffect(actor.getUnitStats(),
				new EKWSpecificEK<>(StatusFactory.ammoKey)) > 0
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
		return "Lob Charge";
	}

	@Override
	public String statsString() {
		return "Lob Charge <AOE> <projectile> <special>";
	}

	@Override
	public String help() {
		// FIXME if ranged attacks can't activate multiunit abilities, have
		// move+action be printed differently!
		return (new StringBuilder()).append(RangePrinter.printRange(range))
				.append(" <projectile>; Turns an empty tile into a crater (")
				.append(Terrain.TerrainEffect.badFooting)
				.append("), 2/5/8 damage to adjacent units; uses ")
				.append(StatusFactory.UnitEffect.ammo).toString();
	}

	@Override
	public TargetType targType() {
		return TargetType.singleLoc;
	};

	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return atkType;
	}

}
