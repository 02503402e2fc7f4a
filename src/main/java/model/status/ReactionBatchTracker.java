/*
 * Groups reaction effects into one batch per effect key, creating each batch on first request; the
 * TreeMap returns batches in key order.
 */
package model.status;

import java.util.Collection;
import java.util.TreeMap;

import model.Batch;

public class ReactionBatchTracker {
	private TreeMap<EffectKey, Batch> batches = new TreeMap<EffectKey, Batch>();

	public Batch getBatch(EffectKey key) {
		if (batches.containsKey(key))
			return batches.get(key);
		Batch b = new Batch();
		batches.put(key, b);
		return b;
	}

	public Collection<Batch> getBatches() {
		return batches.values();
	}

}
