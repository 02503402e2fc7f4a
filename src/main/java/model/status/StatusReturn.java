/*
 * Result of an effect's reaction: something is read only when doesSomething is true, and the
 * shared noEffect carries null.
 */
package model.status;

import model.BatchEffect;

class StatusReturn {
	
	public final boolean doesSomething;
	public final BatchEffect<?> something;
	
	public StatusReturn(boolean doesSomething, BatchEffect<?> something) {
		this.doesSomething = doesSomething;
		this.something = something;
	}
	
	public static final StatusReturn noEffect = new StatusReturn(false,null);
	
	
}
