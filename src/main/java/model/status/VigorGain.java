/*
 * One-shot effect tied to a melee attack. When added to the attacking unit, it queues attackerless
 * damage of a negative amount, half the attack's damage rounded up, with the ignoreTgh attack
 * type. Added to any other unit, it does nothing.
 */
package model.status;

import java.util.HashSet;

import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.Damager;
import model.Unit;
import model.status.damage.MeleeAttackStatusAction;

class VigorGain implements StatusEffect<Unit> {
	
	private MeleeAttackStatusAction action;
	
	
	public VigorGain(MeleeAttackStatusAction action) {
		this.action = action;
	}
	
	public String addMe(StatusTrackerImpl<Unit> tracker, BattleMap map) {
		if (this.action.attacker.equals(tracker.entity.getUnitStats())) {
			// With integer division, damage 7 gives -((7+1)/2) = -4 and damage 6 gives -3.
			CombatResults results = CombatResults.attackerlessDamage(tracker.entity, -((action.damage+1)/2), atkType, map.getSatisfiedTasks());		
			Batch b = new Batch();
			b.add(Damager.attackerlessDamage(map,results));
			map.queueBatch(b);
		}
		return "";
	}

	public String removeString() {
		return "";
	}

	public StatusReturn applyAction(StatusAction action, BattleMap map, Unit entity) {
		return StatusReturn.noEffect;
	}

	@Override
	public EffectKey effect() {
		return null;
	}

	@Override
	public StatusEffect<Unit> copy() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String report() {
		return "NONLASTING EFFECT - VIGOR GAIN";
	}
	
	private static HashSet<CombatResults.AttackType> atkType = new HashSet<CombatResults.AttackType>();
	
	static {
		atkType.add(CombatResults.AttackType.ignoreTgh);
	}

}
