package model;

import java.util.Iterator;
import java.util.List;

/**
 * Defeating at least one Unit of a list achieves a win condition.
 * 
 *
 */
class DefeatAnyWin implements WinCondition{
	DefeatAnyWin(List<UnitStats> u){
		// Keeps the given list, so later changes to it change which defeats count.
		this.u = u;
	}
	/**
	 * A set of units to defeat. 
	 */
	private List<UnitStats> u;
	/**
	 * Whether any of the given units were defeated on the map.
	 * @param state	The map to check for defeats.
	 * @return 		Whether one of the given Units was removed from this map by reaching a defeat state.
	 */
	@Override
	public boolean hasWon(BattleMap state){
		// An empty list never wins.
		for(UnitStats i : u){
			if(state.hasDied(i)){
				return true;
			}
		}
		return false;
	}

	@Override
	public String report() {
		StringBuilder sb = new StringBuilder();
		sb.append("Defeat ");
		int count = 0;
		for(UnitStats i : u){
			sb.append(i.getName());
			// Puts " or " between names but not after the last; an empty list reports just "Defeat
			// ".
			if(count != u.size()-1)
				sb.append(" or ");
			count++;
		}
		return sb.toString();
	}
}
