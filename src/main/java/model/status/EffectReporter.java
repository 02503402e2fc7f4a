/*
 * Builds the text for an effect being added or removed, given its key.
 */
package model.status;

interface EffectReporter{
	String addReport(EffectKey k);
	String remReport(EffectKey k);
}
