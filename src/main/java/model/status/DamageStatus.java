/*
 * Instant unit effect that, when added, builds attackerless combat results for the carrier from
 * the given damage and attack types, then queues the resulting damage as a batch on the map. It is
 * never stored in the tracker, has no key and cannot be copied.
 */
package model.status;

import java.util.Set;

import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.Damager;
import model.Unit;

/**A simple status effect that just does damage*/
class DamageStatus implements StatusEffect<Unit> {
	private final int damage;
	private final Set<CombatResults.AttackType> types;
	public DamageStatus(int damage, Set<CombatResults.AttackType> types){
		this.damage=damage;
		this.types=types;
	}
	@Override public String addMe(StatusTrackerImpl<Unit> set, BattleMap map) {
		// Needs a non-null map, because the satisfied tasks are read from it here.
		CombatResults results = CombatResults.attackerlessDamage(set.entity, damage, types, map.getSatisfiedTasks());
		Batch effects = new Batch();
		effects.add(Damager.attackerlessDamage(map, results));
		map.queueBatch(effects);
		return "";
	}
	@Override public String removeString() {return "";}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, Unit eff) {return StatusReturn.noEffect;}
	@Override public EffectKey effect() {return null;}
	@Override public StatusEffect<Unit> copy() {throw new UnsupportedOperationException();}
	@Override public String report() {return "NONLASTING EFFECT - DAMAGE STATUS";}
}
