/*
 * Asks whether a candidate source location works, given the tasks already done.
 */
package model.abilities;

import model.Location;
import model.tasks.AccomplishmentConjunction;

public interface AbilityInverseTargeter {
	public boolean inverseCheckSource(Location loc, AccomplishmentConjunction doneTasks);
}
