/*
 * Marks a damage status action as an attack by keeping the attacking unit's stats alongside the
 * damage fields of its base class.
 */
package model.status.damage;

import java.util.Set;

import model.CombatResults;
import model.UnitStats;

public class AttackStatusAction extends DamageStatusAction {

	public final UnitStats attacker;
	
	public AttackStatusAction(UnitStats attacker, Integer damage,
			UnitStats receiver, boolean survives, Set<CombatResults.AttackType> damType) {
		super(damage, receiver, survives, damType);
		this.attacker = attacker;
	}

}
