package model;

import java.util.LinkedList;
import java.util.List;

import model.status.damage.AttackStatusAction;
import model.status.damage.DamageStatusAction;
import model.status.damage.MagicDamageStatusAction;
import model.status.damage.MeleeAttackStatusAction;
import model.status.damage.RangedAttackStatusAction;

/**
 * Damage for simple types.
 * 
 *
 */
public class Damager{
	/**
	 * Performs a simple melee attack.
	 * @param d		The CombatResults of the impact.
	 */
	public static BatchEffect meleeDamage(BattleMap map, CombatResults d){
		// Damage equal to the current HP counts as lethal: with HP 5, damage 5 gives survives
		// false.
		boolean survives = d.damage < d.defender.getHP();
		// Reads the attacker's stats, so results built by attackerlessDamage in CombatResults,
		// whose attacker is null, throw here.
		return map.damageUnit(new MeleeAttackStatusAction(d.attacker.getUnitStats(), d.damage, 
				d.defender.getUnitStats(), survives, d.atkType));
	}
	
	/**
	 * Performs a simple ranged attack.
	 * @param d		The CombatResults of the impact.
	 */
	public static BatchEffect rangedDamage(BattleMap map, CombatResults d){
		boolean survives = d.damage < d.defender.getHP();
		return map.damageUnit(new RangedAttackStatusAction(d.attacker.getUnitStats(), d.damage, 
				d.defender.getUnitStats(), survives, d.atkType));
	}
	
	/**
	 * Performs a generic area-of-effect attack.
	 * @param d The CombatResults of the attack.
	 * @param center	The center tile of the impact.
	 * @return			The effects of this attack.
	 */
	public static List<BatchEffect> areaDamage(BattleMap map, List<CombatResults> d, Location center){
		// Effects come back in the same order as the results in d.
		List<BatchEffect> list = new LinkedList<BatchEffect>();
		for(CombatResults i : d){
			boolean survives = i.damage < i.defender.getHP();
			// Every result here needs a non-null attacker, for the same reason as the melee case.
			list.add(map.damageUnit(new AttackStatusAction(i.attacker.getUnitStats(), Integer.valueOf(i.damage), 
					i.defender.getUnitStats(), survives, i.atkType)));
		}
		return list;
	}
	
	/**
	 * Performs a simple magical damage attack.
	 * @param d		The CombatResults of the attack.
	 */
	public static BatchEffect magicDamage(BattleMap map, CombatResults d){
		boolean survives = d.damage < d.defender.getHP();
		return map.damageUnit(new MagicDamageStatusAction(d.attacker.getUnitStats(), d.damage, 
				d.defender.getUnitStats(), survives, d.atkType));
	}
	
	/**
	 * Performs a basic attack from nothing.
	 * @param d		The expected result.
	 * @return		The BatchEffect that does this.
	 */
	public static BatchEffect attackerlessDamage(BattleMap map, CombatResults d){
		boolean survives = d.damage < d.defender.getHP();
		// Never touches the attacker, so this is the one method that takes results with a null
		// attacker.
		return map.damageUnit(new DamageStatusAction(Integer.valueOf(d.damage), d.defender.getUnitStats(), survives, d.atkType));
	}
}
