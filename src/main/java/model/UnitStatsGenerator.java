/*
 * Creates units in sequence from a GenericUnitStatsTracker. Each requestNew uses the stats at the
 * current counter and then advances it, so the first call uses index 0. A copy shares the tracker
 * but keeps its own counter from that point.
 */
package model;

class UnitStatsGenerator {
    private GenericUnitStatsTracker tracker;
    private int numRequested;
    
    public UnitStatsGenerator(GenericUnitStatsTracker tracker) {
        this.tracker = tracker;
        numRequested = 0;
    }
    
    private UnitStatsGenerator(GenericUnitStatsTracker tracker,
            int numRequested) {
        this.tracker = tracker;
        this.numRequested = numRequested;
    }
    
    public Unit requestNew() {
        Unit ret = ModelFactory.newUnit(tracker.getStats(numRequested));
        numRequested++;
        return ret;
    }
    
    public UnitStatsGenerator copy() {
        return new UnitStatsGenerator(tracker, numRequested);
    }
}
