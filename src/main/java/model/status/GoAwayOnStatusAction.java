/*
 * Trigger return that removes its effect from the entity when the incoming action equals any
 * listed action, and returns the map's removal batch. Otherwise it returns no effect.
 */
package model.status;

import java.util.Collection;
import java.util.LinkedList;

import model.BatchEffect;
import model.BattleMap;

class GoAwayOnStatusAction<E extends AffectedEntity<E>> implements TriggerReturn<E> {
	private final Collection<StatusAction> actions;
	public GoAwayOnStatusAction(StatusAction action){
		actions = new LinkedList<StatusAction>();
		actions.add(action);
	}
	public GoAwayOnStatusAction(Collection<StatusAction> actions){
		// Keeps the given collection itself rather than a copy.
		this.actions=actions;
	}
	@Override public StatusReturn ret(StatusEffect<E> effect, StatusAction action, BattleMap map, E affected) {
		for(StatusAction candidate:actions){
			if(action.equals(candidate)){
				BatchEffect<E> batchEffect = map.removeEffect(affected, effect.effect());
				return new StatusReturn(true, batchEffect);
			}
		}
		return StatusReturn.noEffect;
	}
	/**
	 * Shares itself, since the shown code never changes its action list.
	 */
	@Override public TriggerReturn<E> copy() {return this;}
}
