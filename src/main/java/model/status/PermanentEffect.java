/*
 * Effect that stays in its tracker until removed and ignores every action. Its final key is its
 * whole state, so copy shares the instance.
 */
package model.status;

import model.BattleMap;

class PermanentEffect<E extends AffectedEntity<E>> implements StatusEffect<E> {

	private final EffectKey key;
	
	public PermanentEffect(EffectKey key) {
		this.key = key;
	}

	public String addMe(StatusTrackerImpl<E> tracker, BattleMap map) {
		// When the tracker already holds the immunity key for this effect, nothing is stored and
		// the report is empty.
		if (!tracker.hasEffect(StatusFactory.getImmunityKey(this.key))) {
			tracker.setEffect(key, this);
			return this.key.type().reporter().addReport(this.key);
		}
		return "";
	}

	public String removeString() {
		return this.key.type().reporter().remReport(this.key);
	}

	public StatusReturn applyAction(StatusAction action, BattleMap map, E entity) {
		return StatusReturn.noEffect;
	}

	@Override
	public EffectKey effect() {
		return this.key;
	}

	@Override
	public String report() {
		return this.key.toString();
	}

	@Override
	public StatusEffect<E> copy() {
		return this;
	}
	
	

}
