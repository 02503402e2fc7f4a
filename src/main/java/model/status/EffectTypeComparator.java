/*
 * Singleton comparator that orders effect types by ascending index.
 */
package model.status;

import java.util.Comparator;

class EffectTypeComparator implements Comparator<EffectType> {
	private EffectTypeComparator() {}

	public static EffectTypeComparator instance = new EffectTypeComparator();

	@Override public int compare(EffectType e1, EffectType e2) {
		// Returns the index difference, e.g. type 2 against type 5 gives -3.
		return e1.index() - e2.index();
	}
}
