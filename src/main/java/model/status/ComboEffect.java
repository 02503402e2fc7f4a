/*
 * Stackable counted effect that lasts as long as it keeps being renewed between trigger actions.
 * Adding it where the key already exists raises the stored instance's count and marks it renewed.
 * Otherwise it is stored unless the entity is immune. Each matching trigger clears the renewed
 * flag, and a match that finds the flag already cleared removes the effect.
 */
package model.status;

import model.BattleMap;
import model.tasks.CounterStatusChange;

class ComboEffect<E extends AffectedEntity<E>> implements StatusEffect<E>,CounterEffect{
	private final EffectKey key;
	private Integer count;
	private final StatusAction trigger;
	ComboEffect(EffectKey key, StatusAction trigger, Integer count, boolean renewed){
		this(key,trigger,count);
		this.renewed=renewed;
	}
	public ComboEffect(EffectKey key, StatusAction trigger, Integer count){
		this.count=count;
		this.key=key;
		this.trigger=trigger;
	}
	@Override public Integer count() {return count;}
	public void addCombo(){count=count+1; renewed=true;}
	/**
	 * Starts true, so the first matching trigger after the effect is added only clears it.
	 */
	private boolean renewed=true;
	@Override public String addMe(StatusTrackerImpl<E> set, BattleMap map) {
		// Records a counter change of one for both stacking and a fresh add, but not when immunity
		// blocks the add. A null map skips recording.
		if(map!=null && (set.hasEffect(key) || !set.hasEffect(StatusFactory.getImmunityKey(key)))) map.addChange(new CounterStatusChange(set.entity.getImmut(), key, 1));
		if(set.hasEffect(key)){
			((ComboEffect<?>)set.getEffect(key)).addCombo();
			return key.type().reporter().addReport(key);
		}else if(!set.hasEffect(StatusFactory.getImmunityKey(key))){
			set.setEffect(key, this);
			return key.type().reporter().addReport(key);
		}else{
			return "";
		}
	}
	@Override public String removeString() {return key.type().reporter().remReport(key);}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, E eff) {
		if(action.equals(trigger)){
			// Example: add, then trigger (flag cleared, effect kept), then trigger again with no
			// addCombo in between, and the effect is removed.
			if(renewed){renewed=false;return StatusReturn.noEffect;}
			else return new StatusReturn(true,map.removeEffect(eff, key));
		}
		return StatusReturn.noEffect;
	}
	@Override public EffectKey effect() {return key;}
	@Override public String report() {
		StringBuilder sb = new StringBuilder();
		sb.append(key.toString()); sb.append(" ");
		sb.append(count.toString());
		return sb.toString();
	}
	@Override public StatusEffect<E> copy() {return new ComboEffect<E>(key,trigger,count,renewed);}
}
