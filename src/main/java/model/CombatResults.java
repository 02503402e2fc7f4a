package model;

import java.util.Set;

import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;

/**
 * Results of combat at the level of {@link Unit}s: the participants, the damage done, and the attack types used.
 * 
 *
 */
public class CombatResults{
	/**
	 * The attacking Unit. Null if the damage has no attacker.
	 */
	public final Unit attacker;
	/**
	 * The defending unit.
	 */
	public final Unit defender;
	/**
	 * The damage done by the attacker.
	 */
	public final int damage;
	/**
	 * A set giving how certain aspects of the fight damage faster/slower units, or tank units.
	 */
	public final Set<AttackType> atkType;
	
	/**
	 * Changes the default behavior of combat: by ignoring tgh, or ignoring the damage shifts caused by faster or slower entities.
	 */
	public enum AttackType{
		/**
		 * An attack that ignores the advantage of faster units: their speed no longer reduces the damage.
		 */
		ignoreFaster(""),
		/**
		 * An attack that ignores the disadvantage of slower units: their slowness no longer increases the damage.
		 */
		ignoreSlower(""),		
		/**
		 * An attack that does this will ignore the total tgh of the defending unit
		 */
		ignoreTgh("<ignoreTgh>");
		
		/**
		 * The name of the stylistic prefix to each kind of attack.
		 */
		String name;
		/**
		 * Creates and sets the given stylistic prefix for the enum constant.
		 * @param str
		 */
		private AttackType(String str){
			// ignoreFaster and ignoreSlower get an empty prefix, so only ignoreTgh prints
			// anything.
			name = str;
		}

		@Override  
		public String toString(){
			return name;
		}
	}
	
	/**
	 * The damage results of combat. 
	 * 
	 *
	 */
	public static class Results {
		/**
		 * The damage the attack can do, after mitigation by tgh unless ignored.
		 */
		public final int damage;
		/**
		 * Creates a Results with the given damage.
		 * @param damage	The damage that this attack can do, varying with how its attacking unit (if any) interacts with the
		 * defending unit.
		 */
		Results(int damage){
			this.damage = damage;
		}
	}
	
	/**
	 * Find the results of combat between two units.
	 * @param atk		The attacking unit.
	 * @param def		The defending unit.
	 * @param accBump	A integral accuracy bump that the attacking unit is applying to the combat.
	 * @param strBump	A integral strength bump offering some benefit to damage of this round.
	 * @param types		Attack types for this combat matchup.
	 */
	private CombatResults(Unit atk, Unit def, int accBump, int strBump, Set<AttackType> types, AccomplishmentConjunction accs) {
		attacker = atk;
		defender = def;
		Results res = findDamage(atk, def, accBump, strBump, types, accs);
		damage = res.damage;
		// Keeps the caller's set itself, so later changes to that set show here.
		atkType = types;
	}
	
	/**
	 * Creates a CombatResults when the match results have already determined the damage done by an attack.
	 * @param atk	The attacking unit.
	 * @param def	The defending unit.
	 * @param d		The damage done.
	 */
	private CombatResults(Unit atk, Unit def, int d, Set<AttackType> types) {
		attacker = atk;
		defender = def;
		damage = d;
		atkType = types;
	}

	/**
	 * Returns the results of (considered) combat between 2 units.
	 * @param attacker	The attacking unit.
	 * @param defender	The defending unit.
	 * @param accBump	A accuracy bump this attack is getting; for example, any bonuses from a follow-up.
	 * @param strBump	A strength bump this attack is getting; for example, any bonuses from a follow-up.
	 * @return			The damage this attack would do.
	 */
	public static Results findDamage(Unit attacker, Unit defender, int accBump, int strBump, Set<AttackType> types, AccomplishmentConjunction accs){
		int accAdjust = accBump;
		// Accuracy gains the highest counter of the defender's lock-on effect from this attacker;
		// being pressed by the defender costs one.
		int damAdjust = strBump;
		//put in lock-on bump
		accAdjust += accs.thisHighestCounterEffect(defender.getUnitStats(), new EKWSpecificEK<>(StatusFactory.getLockOnKey(attacker.getUnitStats())));
		//if the attacker is pressed by the defender, it loses an accuracy bump
		if(accs.thisHasDurationEffect(attacker.getUnitStats(), new EKWSpecificEK<>(StatusFactory.getPressedKey(defender.getUnitStats()))))
			accAdjust--;
		//determine how much evade outdoes this unit
		int evade = defender.getEvd(accs) - attacker.getAcc(accs) - accAdjust;//how many bumps of acc over the def were given
		if(evade < 0){//attacker advantage, extra acc, units are low
			//if we can't ignore the attacker's advantage, then do more damage accordingly
			if(!types.contains(AttackType.ignoreSlower))
				damAdjust -= evade;//if evade is -3, we gain the full advantage, and this attack does more by how low the units are
			evade = 0;
		}
		else if(evade >= UnitStats.Evade.values().length){//defender advantage, still capped
			// Past the top level damage falls by one per extra step: with L levels, an evade of
			// L+1 gives -2 and reads level L-1.
			if(!types.contains(AttackType.ignoreFaster))
				damAdjust -= evade - UnitStats.Evade.values().length+1;//less damage for each step past the last evade level
			evade = UnitStats.Evade.values().length-1;
		}
		// Strength is looked up for the clamped evade level, so the index always lies in 0 to L-1.
		int dam = damAdjust + attacker.getStr(evade, accs);//the position of def.evd in acc
		if(!types.contains(AttackType.ignoreTgh))//if attacker doesn't ignore def's tgh
			dam -= defender.getTgh(accs);
		// E.g. strength 6 plus adjustment -3 minus tgh 4 gives -1, raised to the minimum of 1.
		dam = Math.max(1, dam);//min damage is 1
		return new Results(dam);
	}
	
	/**
	 * Basic attack-sided combat check.
	 * @param atk	The attacker
	 * @param def	The defender
	 * @return		The CombatResults for their match up.
	 */
	public static CombatResults attack(Unit atk, Unit def, int accBump, int damBump, Set<AttackType> types, AccomplishmentConjunction accs){
		return new CombatResults(atk, def, accBump, damBump, types, accs);
	}
	
	/**
	 * Creates a damage result from an ability attack, where damage is given per evade level of the defender.
	 * @param atk		The attacker
	 * @param def		The defender
	 * @param damage	The damage to modify for the defender's TGH and speed (accuracy)
	 * @param types		The attack types
	 * @return			The CombatResults for these 2 units with the given injury and attack types.
	 */
	public static CombatResults abilAttack(Unit atk, Unit def, int[] damage, Set<AttackType> types, AccomplishmentConjunction accs){
		int damAdjust = 0;
		// The defender's evade is used directly, with no attacker accuracy, because the ability
		// supplies its damage per evade level.
		int evade = def.getEvd(accs);
		if(evade < 0){//attacker advantage, extra acc, units are low
			//if we can't ignore the attacker's advantage, then do more damage accordingly
			if(!types.contains(AttackType.ignoreSlower))
				damAdjust -= evade;//if evade is -3, we gain the full advantage, and this attack does more by how low the units are
			evade = 0;
		}
		else if(evade >= UnitStats.Evade.values().length){//defender advantage, still capped
			if(!types.contains(AttackType.ignoreFaster))
				damAdjust -= evade - UnitStats.Evade.values().length+1;//less damage for each step past the last evade level
			evade = UnitStats.Evade.values().length-1;
		}
		// damage must have an entry for every evade level, at least Evade.values().length of them,
		// or the lookup throws.
		int dam = damAdjust + damage[evade];//the position of def.evd in acc
		if(!types.contains(AttackType.ignoreTgh))//if attacker doesn't ignore def's tgh
			dam -= def.getTgh(accs);
		dam = Math.max(1, dam);//min damage is 1
		return new CombatResults(atk, def, dam, types);
	}
	
	/**
	 * Allows the declaration of damage without an attacker. In these cases, the tgh of the defender will mitigate whatever
	 * actual damage is done, unless tgh is ignored.
	 * @param def		The defender
	 * @param damage	The unmitigated damage to do to the defender with no attacker bearing responsibility.
	 * @param types		The attack types of this action.
	 * @return			The CombatResult based on the defender and this interaction.
	 */
	public static CombatResults attackerlessDamage(Unit def, int damage, Set<AttackType> types, AccomplishmentConjunction accs){
		int dam = damage;
		if(!types.contains(AttackType.ignoreTgh))//if attackers don't ignore tgh
			dam = Math.max(1, damage - def.getTgh(accs));
		// A null attacker marks damage that no unit is responsible for.
		return new CombatResults(null, def, dam, types);
	}
	
	/**
	 * A weight used to determine how valuable an HP is. The formula is:
	 * 2+evade
	 * @return	The number of health to consider in case of injury
	 */
	public static int hpWeight(UnitStats us){
		// E.g. an evade of 3 weighs each HP as 5.
		return 2+us.getEvd();
	}
}
