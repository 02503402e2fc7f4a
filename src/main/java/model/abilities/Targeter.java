/*
 * Declares location-only queries for targeting: range, whether a tile can be targeted, splash, LOS
 * and cursor control. None of these methods takes a map or an actor, so an implementation must
 * hold them itself.
 */
package model.abilities;

import model.LineOfSight;
import model.Location;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

public interface Targeter {
	
	boolean inRange(Location loc);

	boolean targetableTile(Location loc);
	
	void setCursorTo(Location loc);
	
	void clearTarget();

	boolean inSplash(Location loc);

	boolean getsSplashedLoc(Location loc);

	boolean getsSplashedUnit(Unit unit);

	boolean returnsLOS();

	LineOfSight.LOSReturn getLOS(Location loc);

	/**
	 * The one method here that takes task state, so usability is judged against doneTasks.
	 */
	boolean canUseHere(AccomplishmentConjunction doneTasks);
}
