/*
 * Caches line-of-sight results from one actor's fixed start location: the first request for a
 * target calls LineOfSight.hasLOS with the stored actor stats, type and completed tasks, and later
 * requests for that target reuse the stored result.
 */
package model;

import java.util.HashMap;

import model.tasks.AccomplishmentConjunction;

/**
 * LOSTracker takes an actor at a given start location and returns the LOS to a given target square
 */
public class LOSTracker
{
    private final HashMap<Location, LineOfSight.LOSReturn> losMap;
    private final AccomplishmentConjunction doneTasks;
    private final UnitStats actor;
    private final LineOfSight.LOSType type;
    private final Location start;
    
    public LOSTracker(Unit actor, LineOfSight.LOSType type, Location start,
            AccomplishmentConjunction doneTasks)
    {
        this.losMap = new HashMap<Location, LineOfSight.LOSReturn>();
        // Keeps only the actor's UnitStats, which is what hasLOS takes.
        this.actor = actor.getUnitStats();
        this.type = type;
        this.start = start;
        this.doneTasks = doneTasks;
    }
    
    public LineOfSight.LOSReturn getLOS(Location target)
    {
        if(!losMap.containsKey(target))
            losMap.put(target, LineOfSight.hasLOS(this.actor, this.type, 
                    this.start, target, this.doneTasks));
        
        return losMap.get(target);
    }
}
