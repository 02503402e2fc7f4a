/*
 * Singleton reporter that returns an empty string for adding and for removing any key.
 */
package model.status;

class NullReport implements EffectReporter {

	public static NullReport instance = new NullReport(); 
	private NullReport() {}
	
	
	public String addReport(EffectKey key) {
		return "";
	}

	public String remReport(EffectKey key) {
		return "";
	}

}
