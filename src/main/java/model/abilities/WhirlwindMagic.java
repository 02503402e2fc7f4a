/*
 * Defines an area spell aimed at a tile up to 10 away. It spends all of the caster's available
 * mana and needs at least 2. That amount sets the splash radius, the damage and the effect
 * strength. Units of the caster's faction in the area gain a bonus effect, while every other unit
 * takes magic damage of the ignoreTgh type and gets a malus. inSplash recomputes the radius from
 * current mana, so the preview shown through TileAbilityTargImpl follows the same formula activate
 * uses.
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
import model.Tile;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class WhirlwindMagic implements SingleTargetAbility<Tile>{
	public static int minManaCost = 2;
	
	private static float minRange = 0;
	private static float maxRange = 10;
	private static float minSplash = 3;

	private static Set<CombatResults.AttackType> atkType;
	static {
		atkType = new HashSet<>();
		// The only attack type; attackTypes reports it and every damage roll uses it.
		atkType.add(CombatResults.AttackType.ignoreTgh);
		atkType = Collections.unmodifiableSet(atkType);
	}
	
	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return atkType;
	}
	
	private final AnimatorFactory anim;
	public WhirlwindMagic(AnimatorFactory anim) {
		this.anim = anim;
	}
	
	private float splashSize (int mana) {
		// Float division gives quarter steps: 2 mana yields 3 + 1/4 = 3.25, and 6 mana yields 3 +
		// 5/4 = 4.25.
		return minSplash + new Float (1 + mana - minManaCost) / 4;
	}
	private int effectStrength (int mana) {
		// Integer division: 2 or 3 mana give 1, 4 or 5 give 2, and 6 gives 3.
		return (mana - minManaCost) / 2 + 1;
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location source, Tile target) {
		// Available mana is read once before spending, and every later value is derived from this
		// one number.
		int mana = ManaCheck.availableCastMana(actor, source, map.getSatisfiedTasks());
		int strength = effectStrength(mana);
		int[] dam = new int[3];
		// Damage scales directly with mana: 5 mana gives {9, 7, 5}.
		dam[0] = mana + 4;
		dam[1] = mana + 2;
		dam[2] = mana;
		// Spends the whole amount read above, not just minManaCost.
		ManaCheck.useMana(mana, map, actor, source);
		Batch damageBatch = new Batch();
		Batch statusBatch = new Batch();
		for (Location i : Location.withinDistance(splashSize(mana), target.getLocation())) {
			if (map.getTile(i).hasStartUnit()){
				Unit secondTarg = map.getTile(i).getStartUnit();
				// Factions are compared with equals. Matching units, including the caster if
				// inside the area, get only the bonus and take no damage.
				if (secondTarg.getGroup().getFaction().equals(actor.getGroup().getFaction())) {
					statusBatch.add(map.addEffect(secondTarg, StatusFactory.getWhirlwindBonus(strength,
							actor.getGroup().getFaction())));
				}
				else {
					// Non-matching units get a damage roll and a malus, both scaled by the same
					// mana.
					damageBatch.add(Damager.magicDamage(map, CombatResults.abilAttack(actor, secondTarg, dam, atkType,
							map.getSatisfiedTasks())));
					statusBatch.add(map.addEffect(secondTarg,
							StatusFactory.getWhirlwindMalus(strength, actor.getGroup().getFaction())));
				}
				
			}
			// Checked independently of the start unit, so a tile holding two units affects both.
			if (map.getTile(i).hasEndUnit()) {
				Unit secondTarg = map.getTile(i).getEndUnit();
				if (secondTarg.getGroup().getFaction().equals(actor.getGroup().getFaction())) {
					statusBatch.add(map.addEffect(secondTarg, StatusFactory.getWhirlwindBonus(strength,
							actor.getGroup().getFaction())));
				}
				else {
					damageBatch.add(Damager.magicDamage(map, CombatResults.abilAttack(actor, secondTarg, dam, atkType, 
							map.getSatisfiedTasks())));
					statusBatch.add(map.addEffect(secondTarg,
							StatusFactory.getWhirlwindMalus(strength, actor.getGroup().getFaction())));
				}
				
			}
		}
		// The animation rides on the damage batch, which is queued before the status batch and
		// then flushed.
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
		// No location is marked as splashed; only units are, through getsSplashedUnit.
		return false;
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Tile target, Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source, Location target, LOSTracker tracker) {
		if (source.distance(target) < minRange || source.distance(target) > maxRange || !tracker.getLOS(target).hasLOS){
			return false;
		}
		return true;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Tile target, Location loc) {
		if (target != null) {
			// Uses the mana available now, so the previewed area matches activate only while that
			// amount stays unchanged.
			if (target.getLocation().distance(loc) <=  splashSize(ManaCheck.availableCastMana(
					actor, source, map.getSatisfiedTasks()))) {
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
		return false;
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
		// Requires only minManaCost, although activate spends everything available. Line of sight
		// is asked of LineOfSight directly with doneTasks instead of the tracker.
		if (source.distance(target.getLocation()) < minRange || source.distance(target.getLocation()) > maxRange ||
				ManaCheck.availableCastMana(actor, source, doneTasks) < minManaCost ||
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
		if (ManaCheck.availableCastMana(actor, source, doneTasks) >= minManaCost &&
				BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}

	@Override
	public String name() {
		return "Whirlwind";		
	}

	@Override
	public String statsString() {
		return "Whirlwind <AOE> <mana>" + minManaCost + "+";
	}

	@Override
	public String help() {
		return ( "<mana>" + minManaCost + "+ AOE; allies 1-turn " + StatusFactory.UnitEffect.whirlwindBonus
				+ " , enemies damage and 1-turn " + StatusFactory.UnitEffect.whirlwindMalus + "; R" 
				+ maxRange + " S" + minSplash + "+; damage, splash size, and effectiveness increase with <mana>"
				+ "; type " + CombatResults.AttackType.ignoreTgh);
	}

	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.singleLoc;
	}

}
