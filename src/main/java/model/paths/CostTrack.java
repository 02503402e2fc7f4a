/*
 * Pairs a path cost with its requirements and a set of changed directions, which pruneInsert fills
 * and PathChunkImpl.addPathsOut reads and clears.
 */
package model.paths;

import java.util.HashSet;
import java.util.Set;

import model.Direction;
import model.tasks.DOfC;

class CostTrack <T extends DOfC> {
	public final float cost;
	public final T reqs;
	public final Set<Direction> updatedDirs;
	public CostTrack(float c, T r) {
		cost = c; reqs = r;
		updatedDirs = new HashSet<Direction>();
	}
	public String toString() {
		return updatedDirs.toString()+","+new Float(cost).toString()+","+reqs.toString();
	}
}
