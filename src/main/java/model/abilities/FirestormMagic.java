/*
 * Casts an area fire spell on a tile. Targeting accepts any tile 0 to 8 away from the caster with
 * line of sight through units. activate spends the mana, then walks every location within 2.5 of
 * the target tile that the target tile can see through cover, striking any units there. Locations
 * whose terrain is affected by burning use the larger damage table and are burned as well. All
 * hits go into one batch and all burns into a second batch; they are queued in that order and then
 * flushed.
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
import model.tasks.AccomplishmentConjunction;

/**
 * Firestorm
 * area damage around the target tile, more on burnable terrain
 * burns burnable terrain in the splash
 * range 0-8 los, splash 2.5, manacost 2
 *
 */
class FirestormMagic implements SingleTargetAbility<Tile>{
	public static int manaCost=2;
	private static float minRange = 0, maxRange = 8, splashSize = 2.5f;
	/**
	 * Three-entry damage table handed to CombatResults.abilAttack on tiles that cannot burn; each
	 * entry of damagePlusBurnBonus below is 1.5 times the matching one here, e.g. 8 becomes 12.
	 */
	private static int[] damage = new int[]{8,6,4};
	private static int[] damagePlusBurnBonus = new int[]{12,9,6};
	private static Set<CombatResults.AttackType> atkType = new HashSet();
	static {
		// Nothing is ever added, so attackTypes() always returns an empty set that callers cannot
		// modify.
		atkType = Collections.unmodifiableSet(atkType);
	}
	private final AnimatorFactory anim;
	public FirestormMagic(AnimatorFactory anim){
		this.anim = anim;
	}
	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return atkType;
	}
	@Override
	public void activate(BattleMap map,Unit actor, Location source,Tile target){
		Batch damageBatch = new Batch();
		Batch burnBatch = new Batch();
		// Mana is taken without any check, so callers must already have passed canUseHere or
		// totalUseCheck.
		ManaCheck.useMana(manaCost, map, actor, source);
		// withinDistance only supplies candidates; inSplash applies the exact radius and the
		// line-of-sight test from the target tile.
		for (Location i : Location.withinDistance(splashSize, target.getLocation())){
			if (!inSplash(map, actor, source, target, i)){
				continue;
			}
			// Burnability is read from the terrain as it stands now, before the burn batch runs,
			// so a tile that is about to burn still deals the bonus damage this cast.
			boolean burnable = map.getTile(i).getTerrain().manipulateAffects(Terrain.Manipulation.burn);
			int[] dam;
			if (burnable){
				dam = damagePlusBurnBonus;
			}
			else{
				dam = damage;
			}
			// A tile can hold both a start unit and an end unit; each is attacked separately with
			// the same table, giving two damage entries for one tile.
			if (map.getTile(i).hasStartUnit()){
				Unit secondTarg = map.getTile(i).getStartUnit();
				CombatResults results = CombatResults.abilAttack(actor, secondTarg, dam, atkType, map.getSatisfiedTasks());
				damageBatch.add(Damager.magicDamage(map, results));
			}
			if (map.getTile(i).hasEndUnit()){
				Unit secondTarg = map.getTile(i).getEndUnit();
				CombatResults results = CombatResults.abilAttack(actor, secondTarg, dam, atkType, map.getSatisfiedTasks());
				damageBatch.add(Damager.magicDamage(map, results));
			}
			if (burnable){
				burnBatch.add(map.manipulateTerrain(i, Terrain.Manipulation.burn));
			}
		}
		damageBatch.addAnimator(anim.anim(actor.getUnitStats(),target.getLocation()));
		map.queueBatch(damageBatch);
		// Burns are queued after the damage and only take effect when the queue is flushed on the
		// next line.
		map.queueBatch(burnBatch);
		map.flushBatchEffectQueue();
	}
	@Override
	public boolean canTarget(BattleMap map, Unit actor, Tile target) {
		// Any tile is targetable; the limits come from inRange and totalUseCheck.
		return true;
	}
	@Override
	public boolean canZOCHere(Unit actor,Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}
	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source,Tile target, Location secondTarg) {
		// Only burnable locations are reported as affected here, while getsSplashedUnit reports
		// every unit.
		return map.getTile(secondTarg).getTerrain().manipulateAffects(Terrain.Manipulation.burn);
	}
	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source,Tile target, Unit secondTarg) {
		return true;
	}
	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source,Location target, LOSTracker tracker){
		// Both bounds are inclusive: a distance of 8 passes and 8.1 fails. Line of sight comes
		// from the tracker built in setUpTargeting.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange && tracker.getLOS(target).hasLOS){
			return true;
		}
		return false;
	}
	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source,Tile target, Location loc) {
		if (target != null){
			// Line of sight is traced from the target tile through cover, not from the caster, so
			// a location 2 away from the target but blocked from it takes no hit.
			if (target.getLocation().distance(loc) <= splashSize && LineOfSight.hasLOS(actor.getUnitStats(), 
					LineOfSight.LOSType.through_cover, target.getLocation(), loc, map.getSatisfiedTasks()).hasLOS){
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
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map,
			Unit unit, Tile target, Location actorStart) {
		return new InverseTargImpl(this, unit, target, actorStart);
	}
	@Override
	public AbilityTargeter<Tile> setUpTargeting(BattleMap map, Unit actor,
			Location source, Location actorStart) {
		return new TileAbilityTargImpl(this, map, actor, source, new LOSTracker(actor, LineOfSight.LOSType.through_units, source, map.getSatisfiedTasks()), actorStart);
	}
	@Override
	public boolean totalUseCheck(Unit actor,Location source, Tile target, Location actorStart, AccomplishmentConjunction doneTasks) {
		// Repeats the range, mana, action and line-of-sight checks against the state in doneTasks
		// instead of a tracker, so any source location can be judged.
		if (source.distance(target.getLocation()) < minRange || source.distance(target.getLocation()) > maxRange || 
				ManaCheck.availableCastMana(actor, source, doneTasks) < manaCost || !BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)
				|| !LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, target.getLocation(), doneTasks).hasLOS){
			return false;
		}
		return true;
	}
	@Override
	public boolean canUseHere(BattleMap map,Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= manaCost 
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)){
			return true;
		}
		return false;
	}
	@Override
	public String name() {
		return "Firestorm";
	}
	@Override
	public String statsString() {
		return new StringBuilder("Firestorm <AOE> <mana>").append(manaCost).toString();
	}
	@Override
	public String help() {
		return new StringBuilder("<mana>").append(manaCost).append(" Area 4/6/8 damage: R").append(maxRange).append(" S").
				append(splashSize).append(", burns terrain underfoot for extra 2/3/4 damage").toString();
	}
	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.singleLoc;
	}
}
