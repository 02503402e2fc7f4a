package model;

import model.ai.GroupMover;

/**
 * <p>A Group is the collective of units aligned to a single Faction. It decides the actions of its units through a GroupMover, which may be an AI or a source of player input.</p>
 */
public interface Group
{
    /**
     * @return Faction to track winners
     */
    public Faction getFaction();

    /**
     * Implementation for how a Group moves the units under its' control
     * 
     * @param map The map the Group reads when choosing its moves
     * @param output the MapActionAcceptor where the Group puts the actions that it chooses
     * @return the result reported by the GroupMover
     * @throws InterruptedException if the Thread controlling this is asked to halt during game
     */
    public boolean moveGroup(BattleMap map, MapActionAcceptor output) throws InterruptedException;

    /**
     * Gives a one-line blurb from the GroupMover about a particular unit
     * @param mp The stats of the specific unit
     * @return the blurb string from the GroupMover
     */
    public String aiBlurb(UnitStats mp);
    
    /**
     * Sets the GroupMover that decides this Group's actions
     */
    public void setGroupMover(GroupMover mover);

    /**
     * Returns an identifying String
     */
    public String tag();
}
