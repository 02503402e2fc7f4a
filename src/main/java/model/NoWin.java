package model;

// class representing a win condition we can never satisfy
class NoWin implements WinCondition
{
	NoWin()
	{
		
	}

	@Override
	public boolean hasWon(BattleMap map)
	{
		// Never satisfied, whatever the map state.
		return false;
	}

	@Override
	public String report()
	{
		return "";
	}
}
