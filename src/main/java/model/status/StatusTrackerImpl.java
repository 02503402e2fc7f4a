/*
 * HashMap-backed tracker for one entity. Adding is passed to the effect's addMe, which decides
 * whether to call setEffect. Only stored effects receive actions, appear in reports and get
 * copied. applyAction puts each effect's reaction into the batch for that effect's key.
 */
package model.status;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import model.BattleMap;

class StatusTrackerImpl<E extends AffectedEntity<E>> implements StatusTracker<E> {

	private HashMap<EffectKey,StatusEffect<E>> effects;
	/**
	 * Package-visible so that effects can reach the tracked entity from addMe.
	 */
	final E entity;
	public StatusTrackerImpl(E entity) {
		this.effects = new HashMap<EffectKey,StatusEffect<E>>();
		this.entity = entity;
	}
	
	private StatusTrackerImpl(HashMap<EffectKey,StatusEffect<E>> effs, E newentity) {
		this.effects = effs;
		this.entity = newentity;
	}
	
	public StatusTracker<E> copy(E newentity) {
		HashMap<EffectKey,StatusEffect<E>> effs = new HashMap<EffectKey,StatusEffect<E>>();
		for (EffectKey key : this.effects.keySet()) {
			// Each stored effect is copied by its own copy, so a stored effect whose copy throws
			// makes the whole tracker copy throw.
			effs.put(key,this.effects.get(key).copy());
		}
		return new StatusTrackerImpl<E>(effs, newentity);
	}
	
	public boolean hasEffect(EffectKey key) {
		return this.effects.containsKey(key);
	}

	public String addEffect(StatusEffect<E> effect, BattleMap map) {
		return effect.addMe(this,map);
	}

	public String report() {
		return this.report(Collections.<EffectKey>emptySet());
	}
	
	public String report(Set<EffectKey> ignoreSet) {
		StringBuilder ret = new StringBuilder();
		// HashMap order is unspecified, so report lines come in no fixed order; an effect whose
		// report is empty adds no line.
		for (Map.Entry<EffectKey,StatusEffect<E>> entry : this.effects.entrySet()) {
			if (!(ignoreSet.contains(entry.getKey()))) {
				String temp = entry.getValue().report();
				if (temp.length() > 0) {
					ret.append(temp);
					ret.append("\n");
				}
			}
		}
		return ret.toString();
	}

	
	
	public void applyAction(StatusAction action, BattleMap map,E entity,ReactionBatchTracker react) {
		// Effects must not add or remove entries of this tracker inside their applyAction, because
		// the key set is being iterated here.
		for (EffectKey key : this.effects.keySet()) {
			StatusEffect<E> effect = this.effects.get(key);
			StatusReturn sr = effect.applyAction(action, map, entity);
			if (sr.doesSomething) {
				react.getBatch(key).add(sr.something);
			}
		}
	}

	@Override
	public StatusEffect<E> getEffect(EffectKey key) {
		return this.effects.get(key);
	}
	
	@Override
	public Collection<EffectKey> getEffects() {
		// A read-only, live view of the keys.
		return Collections.unmodifiableCollection(this.effects.keySet());
	}

	@Override
	public Collection<EffectKey> getEffects(EffectType type) {
		// A new list, so the caller may change the tracker while walking the result.
		LinkedList<EffectKey> list = new LinkedList<EffectKey>();
		for (EffectKey key : this.effects.keySet()) {
			if (key.type().equals(type))
				list.add(key);
		}
		return list;
	}

	public void setEffect(EffectKey ek, StatusEffect<E> se) {
		this.effects.put(ek, se);
	}

	public String removeEffect(EffectKey ek) {
		if (this.effects.containsKey(ek)) {
			// The removal text is taken before the entry is dropped; a missing key gives an empty
			// string.
			String ret = this.effects.get(ek).removeString();
			this.effects.remove(ek);
			return ret;
		}
		return "";
	}

}
