/*
 * Additive counter effect. Adding it merges its signed amount into any existing counter under the
 * same key, and the entry disappears when the total reaches zero. Immune entities ignore it
 * completely. A positive amount reports as an addition, and a negative one reports as a removal.
 */
package model.status;

import model.BattleMap;
import model.tasks.CounterStatusChange;

class CounterEffectImpl<E extends AffectedEntity<E>> implements StatusEffect<E>,CounterEffect {
	private final EffectKey key;
	private Integer counter;
	public CounterEffectImpl(EffectKey key, int counter){
		this.key=key;
		this.counter=counter;
	}
	@Override public String addMe(StatusTrackerImpl<E> set, BattleMap map) {
		String ret;
		if(set.hasEffect(StatusFactory.getImmunityKey(key))) return "";
		if(this.counter>0){
			// The map records the incoming delta, not the resulting total.
			if(map!=null) map.addChange(new CounterStatusChange(set.entity.getImmut(), key, this.counter));
			ret=key.type().reporter().addReport(key);
		}
		else if(this.counter<0){
			if(map!=null) map.addChange(new CounterStatusChange(set.entity.getImmut(), key, this.counter));
			ret=key.type().reporter().remReport(key);
		}else ret = "";
		// Example: an existing 3 plus an incoming -3 sums to 0, so the old entry is removed and
		// nothing is stored. An existing 3 plus -1 stores this instance holding 2.
		if(set.hasEffect(key)){
			CounterEffectImpl<E> there = (CounterEffectImpl<E>)set.getEffect(key);
			set.removeEffect(key);
			counter=counter+there.count();
		}
		if(counter!=0 && !set.hasEffect(StatusFactory.getImmunityKey(key))) set.setEffect(key, this);
		return ret;
	}
	@Override public String removeString() {return key.type().reporter().remReport(key);}
	/**
	 * Counters never react to actions and change only through further adds.
	 */
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, E eff) {return StatusReturn.noEffect;}
	@Override public EffectKey effect() {return key;}
	@Override public Integer count() {return counter;}
	@Override public String report() {
		StringBuilder sb = new StringBuilder();
		sb.append(key.toString()); sb.append(" ");
		sb.append(counter.toString());
		return sb.toString();
	}
	@Override public StatusEffect<E> copy() {return new CounterEffectImpl<E>(key,counter);}
}
