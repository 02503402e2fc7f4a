package model;

/**
 * <p>
 * Supplies stats for units that are added to the board without existing before-hand, such as summoned units. </p>
 * <p>
 * The same index always yields the same UnitStats, so units created this way keep a stable identity. </p>
 */
public interface GenericUnitStatsTracker
{
    /**
     * Implementations may reject an index that skips past the ones already handed out.
     */
    public UnitStats getStats(int index);
}
