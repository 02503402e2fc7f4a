/*
 * Holds a faction's tag, its name wrapped in angle brackets ("Red" becomes "<Red>"), and its win
 * condition, which starts as NoWin until setWinCond replaces it.
 */
package model;

/**
 * Faction implementation
 */
class FactionImpl implements Faction
{
    private String name;
    private WinCondition win;

    public FactionImpl(String name)
    {
        this.name = "<" + name + ">";
        this.win = new NoWin();
    }

    @Override
    public String tag()
    {
        return name;
    }

    @Override
    public void setWinCond(WinCondition w)
    {
        this.win = w;
    }

    @Override
    public WinCondition winCond()
    {
        return this.win;
    }
}
