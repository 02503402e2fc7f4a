package model;

/**
 * <p>A side in the game. Each Faction carries the WinCondition that decides whether it has won.</p>
 * 
 */
public interface Faction
{
    /**
     * @return a string to tag the Faction
     */
    public String tag();

    /**
     * Sets the WinCondition
     * 
     * @param win
     */
    public void setWinCond(WinCondition win);

    /**
     * @return the WinCondition for this Faction
     */
    public WinCondition winCond();
}
