package model;

import java.util.Iterator;

import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;
import model.tasks.EndZOCCond;

/**
 * A class that provides validity checks for a move about to be made.
 * 
 *
 */
public class BasicCanActCheck {
	/**
	 * A condition indicating that the unit is engaged, or was engaged at some point during the turn period.
	 */
	private static EffectKeyWildcard<Unit> ekw = new EKWSpecificEK<Unit>(StatusFactory.engagedKey);
	/**
	 * Checks whether the unit could use a move. The unit cannot use a move if it is engaged and some unit exerting a ZOC
	 * against it on the start tile has not yet had that ZOC ended.
	 * @param unit		The unit whose actions are being checked.
	 * @param start		The Location from which the unit would begin moving.
	 * @param end		The Location the unit would be ending on. There is a short-circuit if this is equal to start.
	 * @param doneTasks	The move conjunction on the map to be checked against
	 * @return			Whether this unit could have a move from start to end.
	 */
	public static boolean canUse(Unit unit, Location start, Location end, AccomplishmentConjunction doneTasks){
		//false only if all moves are known to be invalid for this unit
		if(start.equals(end))//only moving to here, special move; valid
			return true;
		// Only a unit carrying an engaged duration effect this turn period needs the ZOC check.
		// The start tile is read from the start map of doneTasks, not the current map, so every
		// unit that exerted a ZOC there must have had it ended.
		if(doneTasks.thisHasDurationEffect(unit.getImmut(), ekw)){//need to check if enemies still exert ZOCs against this unit
			//check against start tile to see if units are still there exerting a zoc
			for(UnitStats i : doneTasks.getStartMap().getTile(start).getZOCAgainstFaction(unit.getGroup().getFaction())){
				//a ZOC that has not ended blocks the move
				if(!doneTasks.satisfies(EndZOCCond.getInstance(i), Condition.SatisfyInfo.noMover))
					return false;
			}
		}
		// Reached when the unit is not engaged or every such ZOC has ended.
		return true;//move is still available
	}
}
