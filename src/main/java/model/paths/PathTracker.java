/*
 * Answers path queries about a start location once findPaths has filled in the costs. getSquare,
 * hasPath and getSteps take offsets from the start, while possiblePaths returns absolute
 * locations.
 */
package model.paths;

import java.util.List;
import java.util.Stack;

import model.Direction;
import model.Location;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;

public interface PathTracker {

	public void findPaths();
	public PathChunk getSquare(Location loc);
	public List<Location> possiblePaths(float move);
	public boolean hasPath(Location loc, AccomplishmentConjunction satisfied,
			Condition.SatisfyInfo info, float range);
	public Stack<Direction> getSteps(Location location, AccomplishmentConjunction satisfied, Condition.SatisfyInfo info);

}
