/*
 * One grid square in the path search. It collects incoming paths through addPathFrom, pushes its
 * changed paths to neighbours with addPathsOut, and answers cost and direction queries. compareTo
 * sets its place in the search queue.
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

public interface PathChunk extends Comparable<PathChunk> {

	public Pair<Float,Direction> bestPathIn(AccomplishmentConjunction satisfied, Condition.SatisfyInfo info);
	public Tile getTile();
	public Float worstFreeCost();
	public Float bestPossibleCost();
	public void addPathFrom(Direction relDir, DOfCImpl reqs, Float cost);
	public void addPathsOut(PathTracker map, float maxCost, AbstractQueue<PathChunk> queue);
	public float lowestUpdatedCost();
	public int compareTo(PathChunk other);
	public DOfC reachReqs(float move);
	
}
