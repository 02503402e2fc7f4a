/*
 * Singleton action for the unit's own turn, compared by identity.
 */
package model.status;

class ThisUnitTurn implements StatusAction {

	private ThisUnitTurn(){}
	public static final ThisUnitTurn instance = new ThisUnitTurn();
	
	public String toString() { return "<OwnT>"; }
	
}
