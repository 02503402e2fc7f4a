/*
 * Effect that waits through a number of trigger actions and then removes itself and fires a
 * follow-up change. Each matching action decrements the duration. Once the duration drops below
 * zero, the trigger return is evaluated, and a batch effect is returned that removes the status
 * and applies any follow-up when it runs.
 */
package model.status;

import model.BatchCallable;
import model.BatchEffect;
import model.BattleMap;

/**Status effect for an effect applied after an action */
class DelayedEffect<E extends AffectedEntity<E>> implements StatusEffect<E> {
	private final EffectKey key;
	private int duration;
	private final StatusAction trigger;
	private final TriggerReturn<E> tr;
	public DelayedEffect(EffectKey key, int duration, StatusAction trigger, TriggerReturn<E> tr){
		this.key=key;
		this.duration=duration;
		this.trigger=trigger;
		this.tr=tr;
	}
	@Override public String addMe(StatusTrackerImpl<E> set, BattleMap map) {
		// An existing entry is never replaced, so adding again does not restart the delay.
		if (!set.hasEffect(key) && !set.hasEffect(StatusFactory.getImmunityKey(key))) {
			set.setEffect(key, this);
			return key.type().reporter().addReport(key);
		} else
			return "";
	}
	@Override public String removeString() {return key.type().reporter().remReport(key);}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, final E ent) {
		if (action.equals(trigger)) { // we match an action
			// Example: a duration of 1 survives the first trigger (0) and fires on the second
			// (-1).
			duration--;
			if (duration < 0 ) { // we tick down and go below 0, so remove and possibly apply
				final StatusReturn sr=tr.ret(this, action, map, ent);
				// Removal and the follow-up are deferred into the batch, so they happen in that
				// order when the map executes it.
				BatchCallable<String> cs = new BatchCallable<String>(){
					@Override public String call() {
						ent.removeStatusEffect(key);
						if(sr.doesSomething) return sr.something.applyChange.call();
						else return "";
					}
				};
				return new StatusReturn(true, new BatchEffect<E>(ent.getImmut(),cs));
			}
		}
		return StatusReturn.noEffect;
	}
	@Override
	public EffectKey effect() {return key;}
	@Override
	public String report() {
		// Keys with an empty string form give no report.
		if(key.toString().length()>0)	{
			StringBuilder sb = new StringBuilder();
			sb.append(key.toString()); sb.append(' ');
			// Counts the firing trigger too, so a duration of 0 reads as 1-turn.
			sb.append(duration+1);
			sb.append("-turn");
			return sb.toString();
		}else return "";
	}
	@Override
	public StatusEffect<E> copy() {return new DelayedEffect<E>(key,duration,trigger,tr.copy());}
}
