/*
 * A group bound to one faction that forwards move choices and unit blurbs to its GroupMover, which
 * must be set through setGroupMover before either is called. Its tag joins the group name with the
 * faction tag, so group Alpha of faction <Red> gives "Alpha<Red>".
 */
package model;

import model.ai.GroupMover;

class GroupImpl implements Group
{
    private Faction f;
    private GroupMover gm;
    private String name;
    
    public GroupImpl(Faction f, String name)
    {
        this.f = f;
        this.name = name;
    }

    @Override
    public void setGroupMover(GroupMover gm)
    {
        this.gm = gm;
    }
    
    @Override
    public boolean moveGroup(BattleMap map, MapActionAcceptor output)
            throws InterruptedException
    {
        return gm.moveGroup(map, output);
    }

    @Override
    public Faction getFaction()
    {
        return f;
    }

    @Override
    public String aiBlurb(UnitStats stats)
    {
        return gm.blurb(stats);
    }

    @Override
    public String tag()
    {
        return name+f.tag();
    }
    
    
}
