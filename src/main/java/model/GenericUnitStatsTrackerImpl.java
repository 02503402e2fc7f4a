/*
 * Hands out UnitStats by index, creating each on first request and caching it so repeated requests
 * return the same object.
 */
package model;

import framework.Log;

import java.util.ArrayList;

class GenericUnitStatsTrackerImpl implements GenericUnitStatsTracker
{
    private StatsPack pack;
    private String nameBase;
    private Group g;
    private Object viewKey;
    private ArrayList<UnitStats> list;

    public GenericUnitStatsTrackerImpl(StatsPack pack, String nameBase, Group g,
            Object viewKey)
    {
        this.pack = pack;
        this.nameBase = nameBase;
        this.g = g;
        this.viewKey = viewKey;
        list = new ArrayList<UnitStats>();
    }

    @Override
    public synchronized UnitStats getStats(int index)
    {
        // Indices must be asked for in order: one above the list size is logged and rejected,
        // while one equal to the size appends a new entry, so with nameBase Wolf, index 0 creates
        // "Wolf 0". Synchronization keeps two callers from appending the same index twice.
        if(index > list.size())
        {
            IllegalArgumentException e = new IllegalArgumentException();
            Log.log.throwing("GenericUnitStatsTrackerImpl", "getStats", e);
            throw e;
        }
        if(index == list.size())
        {
            list.add(new UnitStatsImpl(pack, nameBase + " " + index, g,
                    viewKey));
        }

        return list.get(index);
    }
}
