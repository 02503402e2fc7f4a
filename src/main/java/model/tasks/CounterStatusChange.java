/*
 * Records counter values added to one entity's effects, keyed by the entity paired with a shared
 * marker object, so a change map holds at most one such change per entity. Merging keeps, for each
 * effect key, the newer change's value.
 */
package model.tasks;

import java.util.HashMap;

import model.Pair;
import model.status.AffectedImmutable;
import model.status.EffectKey;

public class CounterStatusChange implements PrimitiveChange {

	public static Object keyObject = new Object();

	final Pair<AffectedImmutable<?>, Object> key;

	final HashMap<EffectKey, Integer> addedNumbers;

	public CounterStatusChange(AffectedImmutable<?> immut, EffectKey ek, int count) {
		this.key = new Pair<>(immut, keyObject);
		addedNumbers = new HashMap<>();
		addedNumbers.put(ek, count);
	}

	private CounterStatusChange(
			Pair<AffectedImmutable<?>, Object> key,
			HashMap<EffectKey, Integer> changes) {
		this.key = key;
		this.addedNumbers = changes;
	}

	public PrimitiveChange addNewer(PrimitiveChange newer) {
		if (newer instanceof CounterStatusChange) {
			CounterStatusChange other = (CounterStatusChange) newer;
			// Entities are compared by reference rather than equals; a different entity or a
			// non-counter change throws. Example: older {K:2, L:1} merged with newer {K:5} gives
			// {K:5, L:1}.
			if (other.key.a != this.key.a) {
				throw new IllegalArgumentException();
			}
			HashMap<EffectKey, Integer> ch = new HashMap<>(addedNumbers);
			for (EffectKey ek : other.addedNumbers.keySet()) {
				ch.put(ek, other.addedNumbers.get(ek));
			}
			return new CounterStatusChange(this.key, ch);
		}
		throw new IllegalArgumentException();
	}

	public Object key() {
		return key;
	}

	@Override
	public PrimitiveChange copy() {
		return new CounterStatusChange(this.key, new HashMap<>(
				this.addedNumbers));
	}

}
