/*
 * One-shot effect built from a melee attack: adding it queues off-balance on that attack's
 * attacker, not on the unit whose tracker receives it. Nothing is stored, so effect gives null,
 * copy throws and actions are ignored.
 */
package model.status;

import model.Batch;
import model.BattleMap;
import model.Unit;
import model.status.damage.MeleeAttackStatusAction;

class SolidityResponse implements StatusEffect<Unit> {

	private MeleeAttackStatusAction action;
	
	public SolidityResponse(MeleeAttackStatusAction action) {
		this.action = action;
	}
	
	public String addMe(StatusTrackerImpl<Unit> tracker, BattleMap map) {
		Batch b = new Batch();
		// The off-balance is made for the attacker's own faction.
		b.add(map.addEffect(map.getUnit(this.action.attacker),StatusFactory.getOffBalance(this.action.attacker.getGroup().getFaction(),0)));
		map.queueBatch(b);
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
		return "NONLASTING EFFECT -SOLIDITY RESPONSE"; 
	}

}
