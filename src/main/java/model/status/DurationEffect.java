/*
 * Timed effect that lasts for a number of trigger actions and hands every action to its trigger
 * return. Adding it replaces an entry under the same key only when the new duration is at least as
 * long, and it is refused for immune entities. Both the add and the expiry are recorded on the map
 * as status changes. When the trigger count passes below zero, the effect removes itself instead
 * of returning the trigger return's result.
 */
package model.status;

import model.BattleMap;
import model.tasks.GenericStatusChange;

class DurationEffect<E extends AffectedEntity<E>> implements StatusEffect<E> {
	private final EffectKey key;
	private Integer duration;
	private final StatusAction trigger;
	private final TriggerReturn<E> triggerReturn;
	public DurationEffect(EffectKey key, int duration, StatusAction trigger, TriggerReturn<E> triggerReturn){
		this.key=key;
		this.duration=duration;
		this.trigger=trigger;
		this.triggerReturn=triggerReturn;
	}
	@Override public String addMe(StatusTrackerImpl<E> set, BattleMap map) {
		if(set.hasEffect(key)){
			DurationEffect<E> there = (DurationEffect<E>)set.getEffect(key);
			// Example: an existing 2 is replaced by an incoming 3, while an incoming 1 is ignored
			// and reports nothing.
			if(there.duration<=duration){
				if(map!=null) map.addChange(new GenericStatusChange(set.entity.getImmut(), key, true));
				set.removeEffect(key);
				set.setEffect(key, this);
				return key.type().reporter().addReport(key);
			}
		}else if(!set.hasEffect(StatusFactory.getImmunityKey(key))){
			if(map!=null) map.addChange(new GenericStatusChange(set.entity.getImmut(), key, true));
			set.setEffect(key, this);
			return key.type().reporter().addReport(key);
		}
		return "";
	}
	@Override public String removeString() {return key.type().reporter().remReport(key);}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, E eff) {
		// The trigger return runs on every action before the duration check, including the action
		// that expires the effect, whose result is then not returned.
		StatusReturn ret = triggerReturn.ret(this, action, map, eff);
		if (action.equals(trigger)) { // we match an action
			duration -= 1;
			if (duration < 0 ) { // we tick down and go below 0, so remove and possibly apply
				if(map!=null) map.addChange(new GenericStatusChange(eff.getImmut(), key, false));
				return new StatusReturn(true,map.removeEffect(eff, key));
			}else return ret;
		}else return ret;
	}
	@Override
	public EffectKey effect() {return key;}
	@Override
	public String report() {
		if(key.toString().length()>0)	{
			StringBuilder sb = new StringBuilder();
			sb.append(key.toString()); sb.append(' ');
			// Adds one so the shown count includes the expiring trigger, e.g. a duration of 0
			// reads as 1-turn.
			sb.append(duration+1);
			sb.append("-turn");
			return sb.toString();
		}else return "";
	}
	@Override
	public StatusEffect<E> copy() {return new DurationEffect<E>(key,duration,trigger,triggerReturn.copy());}
}
