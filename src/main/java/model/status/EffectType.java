/*
 * Category of effect that supplies its reporter and an index used by the shared comparator.
 */
package model.status;

import java.util.Comparator;

public interface EffectType{
	public EffectReporter reporter();
	public int index();
	public static final Comparator<EffectType> comp = EffectTypeComparator.instance;
}
