/*
 * Searches a square grid of chunks centred on the start, with side 1 + 2×(int)maxCost, so 10 gives
 * 21 by 21 squares and offsets from −10 to 10. findPaths polls the priority queue until it is
 * empty. Each polled chunk pushes its changed paths to neighbours, which requeue themselves. Array
 * index equals offset plus center.
 */
package model.paths;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Stack;

import model.BattleMap;
import model.Direction;
import model.Faction;
import model.Location;
import model.Pair;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;

class PathTrackerImpl implements PathTracker {

	private PathChunk[][] chunks;
	private int center;
	private int sideSize;
	private Faction fac;
	private Location start;
	private float maxCost;
	private PriorityQueue<PathChunk> queue;
	
	public PathTrackerImpl(Faction f, Location l, float size, BattleMap m) {
		fac = f;
		start = l;
		maxCost = size;
		center = (int)size;
		sideSize = 1 + 2*((int)size);
		chunks = new PathChunk[sideSize][sideSize];
		for (int i = 0; i < sideSize; i++) {
			for (int j = 0; j < sideSize; j++) {
				// Each chunk stores its offset from the start but reads the tile at the absolute
				// location.
				chunks[i][j] = new PathChunkImpl(
						new Location(i-center,j-center),
						m.getTile(new Location(start.x+i-center,start.y+j-center)),
						fac);
			}
		}
		// Replaces the centre chunk with a seeded one at offset (0,0), which alone starts in the
		// queue.
		chunks[center][center] = PathChunkImpl.startChunk(
				new Location(0,0),
				m.getTile(start),
				fac);
		queue = new PriorityQueue<PathChunk>();
		queue.add(chunks[center][center]);
	}
	
	@Override
	public Stack<Direction> getSteps(Location relLoc, AccomplishmentConjunction satisfied,
			Condition.SatisfyInfo info) {
		Stack<Direction> steps = new Stack<Direction>();
		// Walks back from the target, since each square's best direction points to the previous
		// square. Inverted steps are pushed, so popping the stack gives moves from the start
		// outward, and the loop ends at (0,0).
		for (Location lastLoc = relLoc;
				(lastLoc.x != 0 || lastLoc.y != 0);) {
			Direction lastStep = getSquare(lastLoc).bestPathIn(satisfied, info).b;
			lastLoc = lastLoc.addDirection(lastStep);
			steps.push(Direction.invert(lastStep));
		}
		return steps;
	}
	
	void printAll() {
		for (int i = 0; i < sideSize; i++) {
			for (int j = 0; j < sideSize; j++) {
				System.out.print("(");
				System.out.print(i);
				System.out.print(",");
				System.out.print(j);
				System.out.print(")");
				System.out.println(chunks[i][j]);
			}
		}
	}
	
	@Override
	public void findPaths() {
		for (PathChunk stepper = queue.poll(); stepper != null;
				stepper = queue.poll()) {
			stepper.addPathsOut(this, maxCost, queue);
		}
	}

	void findPathsOnce() {
		PathChunk stepper = queue.poll();
		if (stepper != null) {
			stepper.addPathsOut(this, maxCost, queue);
		}
	}
	
	/**
	 * An offset outside the grid throws on array access and maps to the shared NullPathChunk.
	 */
	public PathChunk getSquare(Location relLoc) {
		try {
			return chunks[relLoc.x + center][relLoc.y + center];
		} catch (IndexOutOfBoundsException e) {
			return NullPathChunk.getInstance();
		}
	}
	
	@Override
	public boolean hasPath(Location relLoc, AccomplishmentConjunction satisfied,
			Condition.SatisfyInfo info, float range) {
		Pair<Float,Direction> path = getSquare(relLoc).bestPathIn(satisfied, info);
		// A null result means no path meets the conditions; otherwise its cost must not exceed
		// range.
		if (path != null && path.a <= range) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public List<Location> possiblePaths(float move) {
		List<Location> ret = new ArrayList<Location>();
		for (int i = 0; i < sideSize; i++) {
			for (int j = 0; j < sideSize; j++) {
				// bestPossibleCost ignores requirements, so squares reachable only under
				// conditions are listed too.
				if (chunks[i][j].bestPossibleCost() <= move) {
					ret.add(new Location(start.x+i-center,start.y+j-center));
				}
			}
		}
		return ret;
	}
	
}
