/*
 * Implements a spell aimed at a tile. activate spends mana, then queues a batch holding an
 * animation and a move-down status for each unit recorded at the tile's start or end. It queues
 * the muddy terrain change in a second batch and flushes the queue. Targeting goes through
 * TileAbilityTargImpl with a through-units LOS tracker, which calls back into inRange, canTarget
 * and the splash methods. totalUseCheck repeats the range, mana, action, terrain and LOS checks
 * against the AccomplishmentConjunction's state rather than the live tile.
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
import model.Terrain;
import model.Tile;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

/**
 * Targets a tile rather than a unit: turns it to mud and slows any unit on it.
 */
class MuddyMagic implements SingleTargetAbility<Tile>  {

	/**
	 * Shared by every instance. Both mana checks compare available cast mana against it, so at 0
	 * they pass whenever available mana is at least 0.
	 */
	public static int manaCost = 0;

	/**
	 * Both bounds are inclusive in inRange and in totalUseCheck. With 0 to 5, a distance of
	 * exactly 5 is accepted and 5.1 is rejected.
	 */
	private static float minRange = 0f;
	private static float maxRange = 5f;

	private final AnimatorFactory anim;

	public MuddyMagic(AnimatorFactory anim) {
		this.anim = anim;
	}

	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return Collections.emptySet();
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location source, Tile target) {
		// Mana is deducted at the casting location before any batch is built.
		ManaCheck.useMana(manaCost, map, actor, source);
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getLocation()));
		// A tile can report one unit at its start and one at its end. Each is checked separately
		// and gets its own move-down effect.
		if (target.hasStartUnit()) {
			Unit secondTarg = target.getStartUnit();
			b.add(map.addEffect(secondTarg, StatusFactory.getMoveDown(0)));
		}
		if (target.hasEndUnit()) {
			Unit secondTarg = target.getEndUnit();
			b.add(map.addEffect(secondTarg, StatusFactory.getMoveDown(0)));
		}
		// The unit effects are queued ahead of the terrain batch, so the status is queued before
		// the tile turns to mud.
		map.queueBatch(b);
		b = new Batch();
		b.add(map.manipulateTerrain(target.getLocation(), Terrain.Manipulation.muddy));
		map.queueBatch(b);
		// Called once, after both batches are queued.
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Tile target) {
		// Only tiles whose current terrain is changed by the muddy manipulation can be picked.
		// This reads the live tile, while totalUseCheck reads terrain from doneTasks.
		return target.getTerrain().manipulateAffects(Terrain.Manipulation.muddy);
	}

	@Override
	public boolean canZOCHere(Unit actor, Location source,
			AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source,
			Tile target, Location secondTarg) {
		return true;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source,
			Tile target, Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source, Location target,
			LOSTracker tracker) {
		// Distance is measured from the casting location. LOS comes from the tracker built in
		// setUpTargeting, not from a fresh LineOfSight call.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange &&  
				tracker.getLOS(target).hasLOS)
			return true;
		else
			return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Tile target,
			Location loc) {
		// The splash is just the targeted tile, and with no target chosen nothing is in splash.
		if (target != null)
			return target.getLocation().equals(loc);
		else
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
			Tile target, Location actorStart) {
		return new InverseTargImpl<Tile>(this, unit, target, actorStart);
	}

	@Override
	public AbilityTargeter<Tile> setUpTargeting(BattleMap map, Unit actor,
			Location current, Location actorStart) {
		// The tracker uses through_units LOS, the same LOS type that totalUseCheck uses. It is
		// seeded with the map's satisfied tasks.
		return new TileAbilityTargImpl(this, map, actor, current, new LOSTracker(actor, LineOfSight.LOSType.through_units, current, map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public boolean totalUseCheck(Unit actor, Location source, Tile target,
			Location actorStart, AccomplishmentConjunction doneTasks) {
		// Each check returns false on its first failure, and the method returns true only if all
		// five pass.
		if (source.distance(target.getLocation()) < minRange || source.distance(target.getLocation()) > maxRange) {
			return false;
		}
		if (ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost) {
			return false;
		}
		if (!BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return false;
		}
		// Terrain is read from doneTasks, so planned changes to the tile count here instead of the
		// live terrain.
		if (!doneTasks.getTerrain(target.getLocation()).manipulateAffects(Terrain.Manipulation.muddy)) {
			return false;
		}
		if (!LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, target.getLocation(), doneTasks).hasLOS) {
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
		return "Muddy";
	}

	@Override
	public String statsString() {
		return "Muddy <mana>" + manaCost;
	}

	@Override
	public String help() {
		// Built from the live manaCost and maxRange, so the help text follows any change to them.
		return "<mana>" + manaCost + " Transforms a tile within R"
				+ maxRange + " to mud (having " + Terrain.TerrainEffect.badFooting + "), " + "" +
				"and gives any unit on it " + StatusFactory.moveDownKey;
	}

	@Override
	public TargetType targType() {
		return TargetType.singleLoc;
	}

}
