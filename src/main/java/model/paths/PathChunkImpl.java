/*
 * Keeps the paths into one square, sorted by cost in a CostPathList, and relays them to
 * neighbours. The public constructor builds tileZOC by combining an EndZOCCond for each UnitStats
 * the tile holds against the faction. addPathsOut extends this square's changed paths into each
 * neighbour, adds the neighbour tile's costs, requeues neighbours whose lowest updated cost fell,
 * then clears its own marks.
 */
package model.paths;

import java.util.AbstractQueue;
import java.util.Iterator;

import model.Direction;
import model.Faction;
import model.Location;
import model.Pair;
import model.Tile;
import model.UnitStats;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DOfC;
import model.tasks.DOfCImpl;
import model.tasks.DOfCPath;
import model.tasks.EndZOCCond;

class PathChunkImpl implements PathChunk {

	private CostPathList moveCosts;
	private Tile tile;
	private Location loc;
	private DOfCImpl tileZOC;
	
	public String toString() {
		return moveCosts.toString();
	}
	
	PathChunkImpl(Location loc, Tile tile, Faction f) {
		this.tile = tile;
		moveCosts = new CostPathList();
		this.loc = loc;
		tileZOC = new DOfCImpl(true);
		for (UnitStats i : tile.getZOCAgainstFaction(f)) {
			tileZOC.combineAnd_ip(EndZOCCond.getInstance(i));
		}
	}
	/**
	 * Takes the given costs and leaves tileZOC as a DOfCImpl built with true, with no EndZOCCond
	 * terms.
	 */
	private PathChunkImpl(Location loc, Tile tile, Faction f, CostPathList costs) {
		this.tile = tile;
		moveCosts = costs;
		this.loc = loc;
		tileZOC = new DOfCImpl(true);
	}
	public static PathChunkImpl startChunk(Location loc, Tile tile, Faction f) {
		CostPathList costs = new CostPathList();
		// Seeds a zero-cost path under Direction.N. If pruneInsert keeps it, it is marked updated
		// with updatedCost 0, so the first addPathsOut spreads it.
		costs.pruneInsert(new DOfCImpl(), 0f, Direction.N);
		return new PathChunkImpl(loc,tile,f,costs);
	}
	
	@Override
	public Pair<Float,Direction> bestPathIn(AccomplishmentConjunction satisfied, Condition.SatisfyInfo info) {
		return moveCosts.bestSatisfied(satisfied, info);
	}
	@Override
	public Tile getTile() {
		return tile;
	}
	@Override
	public Float worstFreeCost() {
		return moveCosts.worstFreeCost();
	}
	@Override
	public Float bestPossibleCost() {
		return moveCosts.bestPossibleCost();
	}

	@Override
	public void addPathFrom(Direction relDir, DOfCImpl reqs, Float cost) {
		moveCosts.pruneInsert(reqs,cost,relDir);	
	}
	
	@Override
	public void addPathsOut(PathTracker map, float maxCost, AbstractQueue<PathChunk> queue) {
		for (int i = 0; i < Direction.values().length; i++) {
			// The target sits at loc plus the inverted direction, so direction i points from the
			// target back to this square; getSteps follows it the same way.
			PathChunk target = map.getSquare(loc.addDirection(Direction.invert(Direction.values()[i])));
			// Read before adding, so the check after the loop can tell whether this pass lowered
			// the target's updated cost.
			float initialUpdatedCost = target.lowestUpdatedCost();
			// Paths costing more than maxCost, or more than the target's free path at the end of
			// its list, cannot help, so they are cut off here.
			float maxConsidered = Math.min(maxCost, target.worstFreeCost());
			CostList<DOfC> tileCosts = target.getTile().moveCosts(Direction.values()[i]);
			Iterator<CostTrack<DOfCPath>> myIter = moveCosts.iterator();
			while (myIter.hasNext()) {
				CostTrack<DOfCPath> myTrack = myIter.next();
				// Every track at or above the lowest updated cost is sent, even one whose own
				// updatedDirs is empty.
				if (myTrack.cost < this.lowestUpdatedCost()) {
					continue; // skip un-updated paths
				}
				Iterator<CostTrack<DOfC>> tileIter = tileCosts.iterator();
				while (tileIter.hasNext()) {
					CostTrack<DOfC> tileTrack = tileIter.next();
					// The break assumes tileCosts ascend in cost. For example, with myTrack at 4
					// and maxConsidered 6, it stops at the first tile cost above 2.
					if (myTrack.cost + tileTrack.cost > maxConsidered) {
						break;
					}
					// The requirements are this tile's ZOC combined with the tile cost's reqs,
					// passed through stepInto along with the changed directions.
					target.addPathFrom(
						Direction.values()[i],
						myTrack.reqs.stepInto(tileZOC.combineAnd(tileTrack.reqs), myTrack.updatedDirs),
						myTrack.cost + tileTrack.cost);
				}
			}
			// Removing and re-adding lets the PriorityQueue place the target by its new, lower
			// key. Removal is skipped when the old key was Float.MAX_VALUE.
			if (target.lowestUpdatedCost() < initialUpdatedCost) {
				if (initialUpdatedCost < Float.MAX_VALUE) {
					queue.remove(target);
				}
				queue.add(target);
			}
		}
		// Clearing the marks only after all directions are sent means a later visit resends only
		// paths changed since then.
		Iterator<CostTrack<DOfCPath>> myIter = moveCosts.iterator();
		while (myIter.hasNext()) {
			myIter.next().updatedDirs.clear();
		}
		moveCosts.clearUpdatedCost();
	}

	@Override
	public float lowestUpdatedCost() {
		return moveCosts.lowestUpdatedCost();
	}
	
	@Override
	public int compareTo(PathChunk other) {
		// A lower updated cost sorts first, so the queue polls the chunk with the cheapest pending
		// change.
		return Float.compare(this.lowestUpdatedCost(), other.lowestUpdatedCost());
	}

	@Override
	public DOfC reachReqs(float move) {
		return moveCosts.reachReqs(move);
	}
	
}
