/*
 * Plain keyed effect that stores itself under its key unless the entity is immune, and records the
 * addition when a map is given. Adding it again calls setEffect without checking for an existing
 * entry. All action handling, including removal, goes to the trigger return.
 */
package model.status;

import model.BattleMap;
import model.tasks.GenericStatusChange;

/**Functions directly as a StatusEffect without doing anything fancy*/
class GenericEffect<E extends AffectedEntity<E>> implements StatusEffect<E> {
	private final EffectKey key;
	private final TriggerReturn<E> ret;
	public GenericEffect(EffectKey key, TriggerReturn<E> ret){
		this.key=key;
		this.ret=ret;
	}
	@Override public String addMe(StatusTrackerImpl<E> set, BattleMap map) {
		if(!set.hasEffect(StatusFactory.getImmunityKey(key))){
			if(map!=null) map.addChange(new GenericStatusChange(set.entity.getImmut(), key, true));
			set.setEffect(key, this);
			return key.type().reporter().addReport(key);
		}else return "";
	}
	@Override public String removeString() {
		return key.type().reporter().remReport(key);
	}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, E eff) {return ret.ret(this, action, map, eff);}
	@Override public EffectKey effect() {return key;}
	@Override public String report() {return key.toString();}
	@Override public StatusEffect<E> copy() {return new GenericEffect<E>(key,ret.copy());}
}
