/*
 * Damage status action from a spell caster, keeping the caster's stats besides the damage fields
 * held by its base class.
 */
package model.status.damage;

import java.util.Set;

import model.CombatResults;
import model.UnitStats;

public class MagicDamageStatusAction extends DamageStatusAction {

	public final UnitStats caster;
	
	public MagicDamageStatusAction(UnitStats caster, Integer damage,
			UnitStats receiver, boolean survives, Set<CombatResults.AttackType> damType) {
		super(damage, receiver, survives, damType);
		this.caster = caster;
	}

}
