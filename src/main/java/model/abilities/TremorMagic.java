/*
 * Defines an area spell aimed at a tile 0 to 5 away from the caster's source, with line of sight
 * through units. Activating it spends a fixed 2 mana. It then hits each unit in a radius-1 area
 * around the tile with magic damage and an off-balance effect, collecting damage and effects in
 * separate batches before flushing them. Targeting goes through TileAbilityTargImpl, which calls
 * back into inRange, inSplash and the splash checks here.
 */
package model.abilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.Damager;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.ManaCheck;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class TremorMagic implements SingleTargetAbility<Tile> {
	public static int manaCost = 2;
	
	private static float minRange = 0f;
	private static float maxRange = 5f;
	private static float splashSize = 1;
	/**
	 * Passed unchanged to CombatResults.abilAttack for each unit hit; how its three entries are
	 * used is decided by that call.
	 */
	private static int[] damage = new int[] {10, 6, 2};
	private static int duration = 0;
	private static Set <CombatResults.AttackType> atkType;
	static {
		// Left empty before it is wrapped, so Tremor attacks carry no special attack types and
		// callers cannot add any.
		atkType = new HashSet<>();
		atkType = Collections.unmodifiableSet(atkType);
	}
	private final AnimatorFactory anim;
	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return atkType;
	}
	
	public TremorMagic(AnimatorFactory anim) {
		this.anim = anim;
	}
	
	
	@Override
	public void activate(BattleMap map, Unit actor, Location source, Tile target) {
		// Mana is spent before any unit is hit, and only the fixed cost, not all available mana.
		ManaCheck.useMana(manaCost, map, actor, source);
		Batch damageBatch = new Batch();
		Batch statusBatch = new Batch();
		// Scans locations within splashSize of the chosen tile. The two unit checks below are
		// separate, so a tile holding both a start and an end unit hits both.
		for (Location i : Location.withinDistance(splashSize, target.getLocation())) {
			if (map.getTile(i).hasStartUnit()){
				Unit secondTarg = map.getTile(i).getStartUnit();
				
				// Each unit gets its own attack with the map's satisfied tasks, and there is no
				// faction check, so allies are hit too.
				CombatResults results = CombatResults.abilAttack(actor, secondTarg, damage, atkType, map.getSatisfiedTasks());
				damageBatch.add(Damager.magicDamage(map, results));
				statusBatch.add(map.addEffect(secondTarg,
						StatusFactory.getOffBalance(actor.getGroup().getFaction(), duration)));
				
			}
			if (map.getTile(i).hasEndUnit()) {
				Unit secondTarg = map.getTile(i).getEndUnit();
				
				CombatResults results = CombatResults.abilAttack(actor, secondTarg, damage, atkType, map.getSatisfiedTasks());
				damageBatch.add(Damager.magicDamage(map, results));
				statusBatch.add(map.addEffect(secondTarg,
						StatusFactory.getOffBalance(actor.getGroup().getFaction(), duration)));
			}
		}
		// The animation rides on the damage batch, which is queued ahead of the status batch
		// before the flush.
		damageBatch.addAnimator(anim.anim(actor.getUnitStats(), target.getLocation()));
		map.queueBatch(damageBatch);
		map.queueBatch(statusBatch);
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean canTarget(BattleMap map, Unit actor, Tile target) {
		return true;
	}

	@Override
	public boolean canZOCHere(Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Tile target, Location secondTarg) {
		// Location splash depends only on whether the tile's terrain responds to the tremor
		// manipulation; the other arguments are ignored.
		return map.getTile(secondTarg).getTerrain().manipulateAffects(Terrain.Manipulation.tremor);
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Tile target, Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source, Location target, LOSTracker tracker) {
		// Range is inclusive at both ends, so distance 5 passes and 5.1 fails. Line of sight comes
		// from the tracker built in setUpTargeting.
		if (source.distance(target) < minRange || source.distance(target) > maxRange || !tracker.getLOS(target).hasLOS){
			return false;
		}
		return true;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Tile target, Location loc) {
		if (target != null) {
			if (target.getLocation().distance(loc) <=  splashSize) {
				return true;
			}
			return false;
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
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, Tile target, Location actorStart) {
		return new InverseTargImpl<Tile>(this, unit, target, actorStart);
	}

	@Override
	public AbilityTargeter<Tile> setUpTargeting(BattleMap map, Unit actor, Location source, Location actorStart) {
		return new TileAbilityTargImpl(this, map, actor, source,
				new LOSTracker(actor, LineOfSight.LOSType.through_units, source, map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public boolean totalUseCheck(Unit actor, Location source, Tile target, Location actorStart,
			AccomplishmentConjunction doneTasks) {
		// Unlike inRange, this asks LineOfSight directly with the given doneTasks instead of a
		// prebuilt tracker. It also requires enough mana and that the actor can act from source.
		if (source.distance(target.getLocation()) < minRange || source.distance(target.getLocation()) > maxRange ||
				ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost ||
				!BasicCanActCheck.canUse(actor, actorStart, source, doneTasks) ||
				!LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, 
						target.getLocation(), doneTasks).hasLOS) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks,
			Location actorStart) {
		// Checks only mana and whether the actor can act; range and target are left to inRange and
		// totalUseCheck.
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= manaCost &&
				BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}

	@Override
	public String name() {
		return "Tremor";		
	}

	@Override
	public String statsString() {
		return "Tremor <AOE> <mana>" + manaCost;
	}

	@Override
	public String help() {
		return ("<mana>" + manaCost + " Area 2/6/10 damage, inflicts <offbalance>: R" 
				+ maxRange + " S" + splashSize);
	}

	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.singleLoc;
	}

}
