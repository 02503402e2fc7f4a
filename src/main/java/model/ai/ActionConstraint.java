/*
 * Pairs an order kind with its target: a Unit to defeat, or an Integer attacker index.
 */
package model.ai;

class ActionConstraint {
	public enum Type {
		defeatUnit,
		moveUnit};
	public final Type type;
	public final Object target;
	public ActionConstraint(Type type, Object target) {
		super();
		this.type = type;
		this.target = target;
	}
	
}
