/*
 * Reports a win only while the first group in the map's group list has the given faction and the
 * turn number has reached turnNum.
 */
package model;

class SurviveWin implements WinCondition {
	private Faction f;
	private int turnNum;
	SurviveWin(Faction f, int turnNum) {
		this.f = f;
		this.turnNum = turnNum;
	}

	@Override
	public boolean hasWon(BattleMap map) {
		if (!map.groupList().get(0).getFaction().equals(f))
			return false;
		if (map.turnNumber() >= turnNum)
			return true;
		return false;
	}

	@Override
	public String report() {
		// Shown one higher than turnNum, e.g. 5 reads "own turn 6".
		return "Survive until own turn " + (turnNum+1);
	}
	
}
