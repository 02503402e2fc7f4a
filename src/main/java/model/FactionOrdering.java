/*
 * Shared comparator that sorts factions by natural String order of their tags, for example
 * "<Blue>" before "<Red>".
 */
package model;

import java.util.Comparator;

/**
 * Simple ordering of Factions by their tags
 */
public class FactionOrdering implements Comparator<Faction>
{
    public static FactionOrdering instance = new FactionOrdering();
    
    private FactionOrdering()
    {
        
    }
    
    @Override
    public int compare(Faction f, Faction g)
    {
        return f.tag().compareTo(g.tag());
    }
}
