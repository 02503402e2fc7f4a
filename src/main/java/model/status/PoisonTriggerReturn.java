/*
 * Poison trigger: when its faction's turn ends, it queues damage on the affected unit that grows
 * each turn, at a tenth of max HP times the turns elapsed, using the ignoreTgh attack type.
 */
package model.status;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import model.BatchEffect;
import model.BattleMap;
import model.CombatResults;
import model.Unit;

class PoisonTriggerReturn implements TriggerReturn<Unit> {

	private static final float damage = .1f;
	private int damageDealt = 0;
	private int turns = 0;
	
	public PoisonTriggerReturn() {
	}
	
	private PoisonTriggerReturn(int damageDealt, int turns) {
		this.damageDealt = damageDealt;
		this.turns = turns;
	}
	
	public TriggerReturn<Unit> copy() {
		return new PoisonTriggerReturn(this.damageDealt, this.turns);
	}
	
	private static Set<CombatResults.AttackType> atkType;
	
	static {
		atkType = new HashSet<CombatResults.AttackType>();
		atkType.add(CombatResults.AttackType.ignoreTgh);
		atkType = Collections.unmodifiableSet(atkType);
	}

	public StatusReturn ret(StatusEffect<Unit> se,
			StatusAction action, BattleMap map, Unit entity) {
		if (action.equals(new EndTurn(entity.getGroup().getFaction()))) {
			turns++;
			// The running total is truncated and only the part beyond damageDealt is dealt, so
			// truncation never piles up: with max HP 33 the totals are 3, 6, 9 and 13, giving hits
			// of 3, 3, 3 and 4.
			int totDamage = (int)(damage*entity.getMaxHP()*turns);
			BatchEffect be = map.addEffect(entity, new DamageStatus(totDamage-damageDealt, atkType));
			damageDealt = totDamage;
			return new StatusReturn(true,be);
			} 
		return StatusReturn.noEffect;
	}

}
