/*
 * Static factory that builds each ability type in this package behind its public interface: weapon
 * attacks, area and self abilities, unit and tile magic, and summons, each given the animator
 * factory it uses when activated. Weapon and summon builders pass their numeric and requirement
 * arguments straight to the concrete constructor, so callers never deal with the package-private
 * classes. abilReq turns an XML element into a usage requirement by reading its type attribute
 * and, for some types, its status attribute.
 */
package model.abilities;

import java.util.Collection;
import java.util.Set;

import model.CombatResults;
import model.GenericUnitStatsTracker;
import model.Tile;
import model.Unit;
import model.status.ActionStatusGenerator;
import model.status.StatusFactory;

import org.w3c.dom.Element;

public class AbilityFactory {
	/**
	 * The three weapon builders share one argument list and differ only in the concrete class they
	 * construct.
	 */
	public static SingleTargetAbility<Unit> meleeWeapon(String name, float minRange, float maxRange, ActionStatusGenerator<Unit> inflict, ActionStatusGenerator<Unit> selfInflict, int accBump, int strBump, Collection<AbilityReq<Unit>> reqs, Set<CombatResults.AttackType> atkType, AnimatorFactory anim) {
		return new MeleeAttackAbility(name, minRange, maxRange, inflict, selfInflict, accBump, strBump, reqs, atkType, anim);
	}
	public static SingleTargetAbility<Unit> bowWeapon(String name, float minRange, float maxRange, ActionStatusGenerator<Unit> inflict, ActionStatusGenerator<Unit> selfInflict, int accBump, int strBump, Collection<AbilityReq<Unit>> reqs, Set<CombatResults.AttackType> atkType, AnimatorFactory anim) {
		return new BowAttackAbility(name, minRange, maxRange, inflict, selfInflict, accBump, strBump, reqs, atkType, anim);
	}
	public static SingleTargetAbility<Unit> knifeWeapon(String name, float minRange, float maxRange, ActionStatusGenerator<Unit> inflict, ActionStatusGenerator<Unit> selfInflict, int accBump, int strBump, Collection<AbilityReq<Unit>> reqs, Set<CombatResults.AttackType> atkType, AnimatorFactory anim) {
		return new KnifeAttackAbility(name, minRange, maxRange, inflict, selfInflict, accBump, strBump, reqs, atkType, anim);
	}
	
	/**
	 * Auto-targeted abilities take only an animator; their ranges and effects are fixed inside
	 * each class, e.g. range 3 for AreaZOCSuppress and range 2 for AreaEngage.
	 */
	public static AutoTargetAbility areaParry(AnimatorFactory anim) {
		return new AreaZOCSuppress(anim);
	}
	public static AutoTargetAbility areaEngage(AnimatorFactory anim) {
		return new AreaEngage(anim);
	}
	public static AutoTargetAbility defend(AnimatorFactory anim) {
		return new DefendAbility(anim);
	}

	/**
	 * Tile-typed abilities aim at a location rather than at a unit.
	 */
	public static SingleTargetAbility<Tile> lobCharge(AnimatorFactory anim) {
		return new LobChargeAbility(anim);
	}
	public static AutoTargetAbility fortify(AnimatorFactory anim) {
		return new FortifyAbility(anim);
	}
	
	public static SingleTargetAbility<Unit> heal(AnimatorFactory anim) {
		return new HealMagic(anim);
	}
	public static SingleTargetAbility<Unit> normalize(AnimatorFactory anim) {
		return new NormalizeMagic(anim);
	}
	public static SingleTargetAbility<Unit> bolster(AnimatorFactory anim) {
		return new BolsterMagic(anim);
	}
	public static SingleTargetAbility<Unit> disrupt(AnimatorFactory anim) {
		return new DisruptMagic(anim);
	}
	public static SingleTargetAbility<Unit> lightfoot(AnimatorFactory anim) {
		return new LightfootMagic(anim);
	}
	
	public static SingleTargetAbility<Tile> whirlwind(AnimatorFactory anim) {
		return new WhirlwindMagic(anim);
	}
	public static SingleTargetAbility<Tile> tremor(AnimatorFactory anim) {
		return new TremorMagic(anim);
	}
	public static SingleTargetAbility<Tile> muddy(AnimatorFactory anim) {
		return new MuddyMagic(anim);
	}
	public static SingleTargetAbility<Unit> eyeburn(AnimatorFactory anim) {
		return new EyeburnMagic(anim);
	}
	public static SingleTargetAbility<Tile> firestorm(AnimatorFactory anim) {
		return new FirestormMagic(anim);
	}
	
	public static SingleTargetAbility<Tile> summon(String name, String summonDescript, int manaCost, float minRange, float maxRange, GenericUnitStatsTracker summonUnit, AnimatorFactory anim) {
		return new SingleSummonMagic(name, summonDescript, manaCost, minRange, maxRange, summonUnit, anim);
	}
	
	/**
	 * Returned as a raw AbilityReq, so the caller picks the entity type; standstill, halfandhalf
	 * and notinZOC return shared singleton instances, so many abilities may hold the same object.
	 */
	public static AbilityReq abilReq(Element e) {
		// For notwhen and needs the status attribute must also match: only offbalance and ammo are
		// recognised, and any other status drops out of its branch to the throw below. For example
		// type=needs with status=ammo builds a requirement that the ammo counter is at least 1,
		// while type=needs with status=mana throws.
		if (e.getAttribute("type").equals("notwhen")) {
			if (e.getAttribute("status").equals("offbalance")) {
				return new NotWithDurationStatusReq(StatusFactory.offBalanceKey);
			}
		}
		else if (e.getAttribute("type").equals("needs")) {
			if (e.getAttribute("status").equals("ammo")) {
				return new CounterAtLeastStatusReq(StatusFactory.ammoKey,1);
			}
		}
		else if (e.getAttribute("type").equals("standstill")) {
			return StandStillReq.instance;
		}
		else if (e.getAttribute("type").equals("halfandhalf")) {
			return LongActionReq.instance;
		}
		else if (e.getAttribute("type").equals("notinZOC")) {
			return NotInZOCReq.instance;
		}
		// Reached for an unknown type and for notwhen or needs with an unrecognised status; no
		// message is attached.
		throw new IllegalArgumentException();
	}
}
