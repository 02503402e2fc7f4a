/*
 * Singleton action with no equals override, so it matches only by identity.
 */
package model.status;

class ThisUnitDies implements StatusAction {

	private ThisUnitDies(){}
	public static final ThisUnitDies instance = new ThisUnitDies();
	
	public String toString() { return ""; }
}
