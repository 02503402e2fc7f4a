package model.paths;

import java.util.Iterator;
import java.util.Set;

import model.Direction;
import model.Pair;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DOfCImpl;
import model.tasks.DOfCPath;

/* This is a linked list which contains paths, and keeps them in a specific
 * order (order is determined on insertion). It has a number of operations
 * which exist specifically for the needs of pathfinding: Keeping track of 
 * which requirements have been updated, pruning redundant/inferior paths, 
 * and accessing information based on conditions needed. 
 * 
 * This list is intended to be pre-sorted, and is NOT to be used for paths 
 * of different distances/costs (or without). It is specifically a list of 
 * possible paths which end up in the same destination.
 * */

class CostPathList extends CostList<DOfCPath> {
	/**
	 * Lowest cost among entries whose reqs changed since the last clear. Float.MAX_VALUE means
	 * nothing is pending. PathChunkImpl uses this value as its queue priority.
	 */
	float updatedCost;
	
	CostPathList() {
		updatedCost = Float.MAX_VALUE;
	}
	
	public String toString() {
		return new Float(updatedCost).toString()+list.toString();
	}
	
	// gives cost to *update* all paths that were updated. 
	public float lowestUpdatedCost() {
		return updatedCost;
	}

	// Call *after* updating paths. 
	public void clearUpdatedCost() {
		updatedCost = Float.MAX_VALUE;
	}
	
	/* Because paths are sorted: if the last path contains only trivial reqs (i.e. nothing),
	 * then it is the lowest-cost free path. (otherwise there is no free path) */
	public float worstFreeCost() {
		if (!isEmpty() && last().reqs.triviallyTrue()) {
			return last().cost;
		} else {
			return Float.MAX_VALUE;
		}
	}
	
	/* Because paths are sorted: if the first path exists, it has the 
	 * lowest cost. */
	public float bestPossibleCost() {
		if (!isEmpty()) {
			return first().cost;
		} else {
			return Float.MAX_VALUE;
		}
	}

	// From the paths in here, returns the best direction and its cost 
	public Pair<Float,Direction> bestSatisfied(AccomplishmentConjunction satisfied,
			Condition.SatisfyInfo info) {
		// The list is in cost order, so the first entry with a satisfying direction is the
		// cheapest. Returns null if no entry has one.
		Iterator<CostTrack<DOfCPath>> iter = iterator();
		CostTrack<DOfCPath> temp;
		Direction d;
		do {
			if (!iter.hasNext()) return null;
			temp = iter.next();
			d = temp.reqs.satisfyingDir(satisfied,info);
		} while (d == null);
		return new Pair<Float,Direction>(temp.cost,d);
	}
	
	
    /* Takes a new path and inserts it into current set of paths. Paths with
     * a lower cost prune the new path's requirements. A path at the same
     * cost absorbs the new path, and paths with a higher cost are pruned by
     * it; in both cases the changed directions are recorded as updated. Once
     * a path becomes trivially true, all paths after it are dropped. If no
     * path had the same cost, the new path is inserted in cost order.
     * 
     * We can pass it "dir" and it will take care of indexing it properly */
	public void pruneInsert(DOfCImpl newCandidate, float cost, Direction dir) {
		// count ends as the number of cheaper entries, which is the index that keeps the list
		// sorted. For example, with costs [1,2,4] and a new cost of 3, count is 2 and the path
		// goes between 2 and 4.
		int count = 0;
		boolean inserted = false;
		Iterator<CostTrack<DOfCPath>> iter = iterator();
		while (iter.hasNext()) {
			CostTrack<DOfCPath> temp = iter.next();
			if (temp.cost < cost) {
				newCandidate.prune_ip(temp.reqs);
				count++;
				continue;
			}
			// Costs are matched by exact float equality. Only an equal cost merges into an
			// existing entry.
			if (temp.cost == cost) {
				inserted = true;
				Set<Direction> tempSet = temp.reqs.combineOr_ip(newCandidate, dir);
				if (!tempSet.isEmpty()) {
					temp.updatedDirs.addAll(tempSet);
					if (temp.cost < updatedCost) {
						updatedCost = temp.cost;
					}
				}
				// A trivially true entry makes every costlier entry redundant, so the rest of the
				// list is removed.
				if (temp.reqs.triviallyTrue()) {
					while (iter.hasNext()) {
						temp = iter.next();
						iter.remove();
					}
				}
				continue;
			}
			// A costlier existing path loses whatever the new candidate already covers.
			Set<Direction> tempSet = temp.reqs.prune_ip(newCandidate);
			if (!tempSet.isEmpty()) {
				temp.updatedDirs.addAll(tempSet);
				if (temp.cost < updatedCost) {
					updatedCost = temp.cost;
				}
			}
			if (temp.reqs.triviallyTrue()) {
				while (iter.hasNext()) {
					temp = iter.next();
					iter.remove();
				}
			}
		}
		// A candidate pruned down to trivially false adds nothing, so it is not inserted.
		if (!inserted && !newCandidate.triviallyFalse()) {
			CostTrack<DOfCPath> temp = new CostTrack<DOfCPath>(cost, new DOfCPath(dir,newCandidate));
			temp.updatedDirs.add(dir);
			list.add(count, temp);
			if (temp.reqs.triviallyTrue()) {
				// Everything after a trivially true insert is costlier, so it is dropped.
				while (list.size() > count + 1) {
					list.removeLast();
				}
			}
			if (cost < updatedCost) {
				updatedCost = cost;
			}
		}
	}
	
}
