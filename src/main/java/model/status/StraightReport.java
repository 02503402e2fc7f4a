/*
 * Reporter that gives the same fixed add and remove texts for any key it is asked about.
 */
package model.status;

class StraightReport implements EffectReporter {
	private String addRep;
	private String remRep;
	
	StraightReport(String addRep, String remRep) {
		this.addRep = addRep;
		this.remRep = remRep;
	}
	
	public String addReport(EffectKey key) {
		return this.addRep;
	}
	public String remReport(EffectKey key) {
		return this.remRep;
	}
	
}
