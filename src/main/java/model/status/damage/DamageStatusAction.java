/*
 * Records one damage event: the amount, the receiving unit's stats, whether that unit survives,
 * and the set of attack types involved. Every field is public, final and set once by either
 * constructor.
 */
package model.status.damage;

import java.util.Set;

import model.CombatResults;
import model.Unit;
import model.UnitStats;
import model.status.StatusAction;

public class DamageStatusAction implements StatusAction {
	
	public final Integer damage;
	public final UnitStats receiver;
	public final boolean survives;
	public final Set<CombatResults.AttackType> damType;
	
	public DamageStatusAction(Integer damage, UnitStats receiver,
			boolean survives, Set<CombatResults.AttackType> damType) {
		this.damage = damage;
		this.receiver = receiver;
		this.survives = survives;
		this.damType = damType;
	}
	
	/**
	 * Survival is derived from the live unit's HP, so 9 damage against 10 HP survives and 10
	 * damage does not; damage is unboxed here, so it must not be null.
	 */
	public DamageStatusAction(Integer damage, Unit receiver,
			Set<CombatResults.AttackType> damType) {
		this.damage = damage;
		this.receiver = receiver.getUnitStats();
		this.survives = damage < receiver.getHP();
		this.damType = damType;
	}
	
	public static final int hashValue = 277;
	
	/**
	 * Every instance returns the same hash code, so hash collections put all of them in one
	 * bucket.
	 */
	@Override
	public int hashCode() {
		return hashValue;
	}

}
