/*
 * Win condition met once the unit with the given stats is among the map's retreated units,
 * compared with equals.
 */
package model;

class EscapeWin implements WinCondition
{
    private UnitStats stats;

    EscapeWin(UnitStats stats)
    {
        this.stats = stats;
    }

    @Override
    public boolean hasWon(BattleMap map)
    {
        for(Unit u : map.retreatedUnits())
            if(u.getUnitStats().equals(stats))
                return true;

        return false;
    }

    @Override
    public String report()
    {
        return stats.getName() + " escapes";
    }

}
