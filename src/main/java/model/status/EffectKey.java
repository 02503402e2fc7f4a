/*
 * Identifies an effect slot by type, can be ordered, and produces add and remove messages.
 */
package model.status;

public interface EffectKey extends Comparable<EffectKey>{
	EffectType type();
	String addReport();
	String remReport();
}
