/*
 * Interface for objects that build a status effect from a map, an acting unit and a target entity,
 * and that supply its report texts.
 */
package model.status;

import model.BattleMap;
import model.Unit;

public interface ActionStatusGenerator<E extends AffectedEntity<E>> {
	public abstract StatusEffect<E> generate(BattleMap map, Unit us, E eff);
	public abstract String selfReport();
	public abstract String targetReport();
	public abstract boolean longReport();
}
