/*
 * Represents every square outside the tracker's grid, which getSquare returns on an out-of-range
 * offset. It reports no path, maximum costs and the null tile. It ignores incoming paths and gives
 * requirements built with false.
 */
package model.paths;

import java.util.AbstractQueue;

import model.Direction;
import model.Pair;
import model.Tile;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DOfC;
import model.tasks.DOfCImpl;

class NullPathChunk implements PathChunk {
	
	/**
	 * Created eagerly, and the private constructor keeps it the only instance, so compareTo can
	 * use identity.
	 */
	private static NullPathChunk instance = new NullPathChunk();
	private DOfC reachable;
	private NullPathChunk() {
		reachable = new DOfCImpl(false);
	}
	public static NullPathChunk getInstance() {
		return instance;
	}
	
	@Override
	public Pair<Float, Direction> bestPathIn(AccomplishmentConjunction satisfied, Condition.SatisfyInfo info) {
		return null;
	}
	@Override
	public Tile getTile() {
		return Tile.nullTile;
	}
	@Override
	public Float worstFreeCost() {
		return Float.MAX_VALUE;
	}
	@Override
	public Float bestPossibleCost() {
		return Float.MAX_VALUE;
	}
	/**
	 * Discards the path, so no route is ever recorded into an off-grid square.
	 */
	@Override
	public void addPathFrom(Direction relDir, DOfCImpl reqs, Float cost) {
	}
	@Override
	public void addPathsOut(PathTracker map, float maxCost, AbstractQueue<PathChunk> queue) {
	}
	/**
	 * Float.MAX_VALUE never drops, so PathChunkImpl.addPathsOut never queues this chunk.
	 */
	@Override
	public float lowestUpdatedCost() {
		return Float.MAX_VALUE;
	}
	@Override
	public int compareTo(PathChunk other) {
		return (this==other)? 0 : 1;
	}
	@Override
	public DOfC reachReqs(float move) {
		return reachable;
	}

}
