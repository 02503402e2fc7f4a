/*
 * Handle that resolves back to its mutable entity on a given battle map.
 */
package model.status;

import model.BattleMap;

public interface AffectedImmutable<T extends AffectedEntity<T>>{
	T findStartMe(BattleMap map);
}
