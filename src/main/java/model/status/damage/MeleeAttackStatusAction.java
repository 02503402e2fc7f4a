/*
 * Subtype of the attack status action that adds no state; only its class sets it apart, and its
 * constructor forwards every argument.
 */
package model.status.damage;

import java.util.Set;

import model.CombatResults;
import model.UnitStats;

public class MeleeAttackStatusAction extends AttackStatusAction {

	public MeleeAttackStatusAction(UnitStats attacker, Integer damage,
			UnitStats receiver, boolean survives, Set<CombatResults.AttackType> damType) {
		super(attacker, damage, receiver, survives, damType);
	}

}
