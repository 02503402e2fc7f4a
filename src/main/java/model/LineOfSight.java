/*
 * Traces a grid line from start to target and reports whether sight passes along it. Each loop
 * iteration moves one cell along the longer axis, stepping diagonally when diagCheck says a
 * diagonal is due. When that value falls exactly on a step boundary, the line splits for one step
 * into a low path (diagonal first) and a high path (straight first), which meet again on the next
 * step. Each new cell is checked against the start map, and the first blocked step of each path is
 * kept.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DefeatUnitCond;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;

public class LineOfSight {

	/**
	 * non_los skips every check; through_cover lets cover tiles pass; through_allies also lets
	 * living units of other factions block; through_units adds no unit check, so only terrain
	 * blocks.
	 */
	public enum LOSType {
		through_allies,
		through_units,
		through_cover,
		non_los
	}

	/**
	 * Both paths begin with the start cell and gain one cell per step; a steps value is the step
	 * at which that path became blocked, or the full step count when it stayed clear.
	 */
	public static class LOSReturn {
		public final boolean hasLOS;
		public final List<Location> highPath;
		public final List<Location> lowPath;
		public final int highSteps;
		public final int lowSteps;
		LOSReturn(boolean hasLOS, List<Location> highPath, List<Location> lowPath,
				int highSteps, int lowSteps) {
			this.hasLOS = hasLOS;
			this.highPath = highPath;
			this.lowPath = lowPath;
			this.highSteps = highSteps;
			this.lowSteps = lowSteps;
		}
	}


	/**
	 * Matches the deadeye status; an actor with it is not blocked by cover.
	 */
	private static EffectKeyWildcard<Unit> deadeyeEKW = new EKWSpecificEK<Unit>(StatusFactory.deadeyeKey);

	//returns the low and high paths of a line from start to target,
	//whether at least one of them is unobstructed,
	//and the step at which an obstruction starts on each path
	public static LOSReturn hasLOS(UnitStats actor, LOSType type, Location start, Location target,
			AccomplishmentConjunction doneTasks) {
		Location relative = target.subtractLocation(start);
		int absX = Math.abs(relative.x);
		int absY = Math.abs(relative.y);
		int xDir = (int) Math.signum(relative.x);
		int yDir = (int) Math.signum(relative.y);

		// Ties go to x, so an exact diagonal such as (3,3) is walked as x-major.
		boolean xBigger = absX >= absY;
		List<Location> lowPath = new ArrayList<Location>();
		List<Location> highPath = new ArrayList<Location>();
		boolean roundingLowBlocked = false;
		boolean roundingHighBlocked = false;

		int bigger, smaller;
		if (xBigger) {
			bigger = absX;
			smaller = absY;
		} else {
			bigger = absY;
			smaller = absX;
		}

		int currX = start.x;
		int currY = start.y;
		int stepsTaken = 0;
		int diagonalStepsTaken = 0;
		int nextX = currX;
		int nextY = currY;
		Location nextLoc = new Location(nextX, nextY);
		lowPath.add(nextLoc);
		highPath.add(nextLoc);

		// Both start at bigger, the total step count, and keep it unless an obstruction is found.
		int highSteps = bigger;
		int lowSteps = bigger;

		boolean hasDeadeye = doneTasks.thisHasGenericEffect(actor, deadeyeEKW);

		while (true) {
			// When start equals target the loop ends at once, giving one-cell paths, zero steps
			// and sight.
			if (currX == target.x && currY == target.y) {
				break;
			}

			// diagCheck is the step number, counted from 1, on which the next diagonal falls; the
			// product is integer math done before the float division. For (3,1): 0.5 + 1*4/2 =
			// 2.5, so step 2 is diagonal and the path is (1,0), (2,1), (3,1).
			float diagCheck = 0.5f + (diagonalStepsTaken + 1) * (bigger + 1) / (1f + smaller);
			// A whole diagCheck equal to stepsTaken + 2 is a tie: for (2,1), 0.5 + 1*3/2 = 2.0 at
			// step 0, so the low path takes (1,1), the high path takes (1,0), and the next step
			// brings both to (2,1).
			float diagFloor = (float) Math.floor(diagCheck);
			//diag step time
			if (diagFloor == diagCheck && diagFloor == stepsTaken + 2) {
				//low path calculation
				nextX = currX + xDir;
				nextY = currY + yDir;
				nextLoc = new Location(nextX, nextY);
				lowPath.add(nextLoc);
				//check if LOS is blocked
				if (type != LOSType.non_los) {
					// A blockLOS tile always blocks; otherwise a cover tile blocks unless the
					// actor has deadeye, the type is through_cover, or this is the first step from
					// start; only a cell that passes those gets the unit test.
					if (doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.blockLOS)) {
						if (!roundingLowBlocked) {
							roundingLowBlocked = true;
							lowSteps = stepsTaken + 1;
						}
					} else if (hasDeadeye || type == LOSType.through_cover
							|| !doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.cover) || stepsTaken <= 0) {
						if (type == LOSType.through_allies) {
							// Blocks only for a unit whose faction differs from the actor's and
							// that doneTasks does not already count as defeated.
							if (doneTasks.getStartMap().getTile(nextX, nextY).hasStartUnit() &&
									doneTasks.getStartMap().getTile(nextX, nextY).getStartUnit().
									getGroup().getFaction() != actor.getGroup().getFaction()
									&& !doneTasks.satisfies(DefeatUnitCond.getInstance(
											doneTasks.getStartMap().getTile(nextX, nextY).
											getStartUnit().getUnitStats()), Condition.SatisfyInfo.noMover)
									&& !roundingLowBlocked) {
								roundingLowBlocked = true;
								lowSteps = stepsTaken + 1;
							}
						}
					} else if (!roundingLowBlocked) {
						lowSteps = stepsTaken + 1;
						roundingLowBlocked = true;
					}
				}

				//high path calculation
				if (xBigger) {
					// The high path takes the straight step along the longer axis instead.
					nextX = currX + xDir;
					nextY = currY;
				} else {
					nextX = currX;
					nextY = currY + yDir;
				}
				nextLoc = new Location(nextX, nextY);
				highPath.add(nextLoc);
				//check if high path is blocked
				if (type != LOSType.non_los) {
					if (doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.blockLOS)) {
						if (!roundingHighBlocked) {
							roundingHighBlocked = true;
							highSteps = stepsTaken + 1;
						}
					} else if (hasDeadeye || type == LOSType.through_cover
							|| !doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.cover) || stepsTaken <= 0) {
						if (type == LOSType.through_allies) {
							// A unit on the target cell itself does not block the high path or a
							// shared step.
							if (nextX != target.x || nextY != target.y) {
								if (doneTasks.getStartMap().getTile(nextX, nextY).hasStartUnit() &&
										doneTasks.getStartMap().getTile(nextX, nextY).
										getStartUnit().getGroup().getFaction() !=
										actor.getGroup().getFaction()
										&& !doneTasks.satisfies(DefeatUnitCond.getInstance(
												doneTasks.getStartMap().getTile(nextX, nextY).
												getStartUnit().getUnitStats()), Condition.SatisfyInfo.noMover)
										&& !roundingHighBlocked) {
									roundingHighBlocked = true;
									highSteps = stepsTaken + 1;
								}
							}
						}
					} else if (!roundingHighBlocked) {
						highSteps = stepsTaken + 1;
						roundingHighBlocked = true;
					}
				}

				// The walk goes on from the high cell unless the high path is blocked, then from
				// the low cell; the diagonal is counted here or on the next iteration, so both
				// reach the same next cell.
				if (roundingHighBlocked) {
					//if roundingHighBlocked, then choose lower path for LOS continuation
					diagonalStepsTaken++;
					nextX = currX + xDir;
					nextY = currY + yDir;
				}

				stepsTaken++;
			} else {
				if (diagFloor == stepsTaken + 1) {
					diagonalStepsTaken++;
					nextX = currX + xDir;
					nextY = currY + yDir;
				} else {
					if (xBigger) {
						nextX = currX + xDir;
					} else {
						nextY = currY + yDir;
					}
				}
				nextLoc = new Location(nextX, nextY);
				lowPath.add(nextLoc);
				highPath.add(nextLoc);
				//check if LOS is blocked
				if (type != LOSType.non_los) {
					// A blocking shared cell stops both paths at the same step.
					if (doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.blockLOS)) {
						if (!roundingLowBlocked) {
							lowSteps = stepsTaken + 1;
							roundingLowBlocked = true;
						}
						if (!roundingHighBlocked) {
							highSteps = stepsTaken + 1;
							roundingHighBlocked = true;
						}
					} else if (hasDeadeye || type == LOSType.through_cover
							|| !doneTasks.getStartMap().getTile(nextX, nextY).
							hasTerrStatus(Terrain.TerrainEffect.cover) || stepsTaken <= 0) {
						if (type == LOSType.through_allies && (nextX != target.x || nextY != target.y)) {
							if (doneTasks.getStartMap().getTile(nextX, nextY).hasStartUnit() &&
									doneTasks.getStartMap().getTile(nextX, nextY).getStartUnit().
									getGroup().getFaction() != actor.getGroup().getFaction()
									&& !doneTasks.satisfies(DefeatUnitCond.getInstance(
											doneTasks.getStartMap().getTile(nextX, nextY).
											getStartUnit().getUnitStats()), Condition.SatisfyInfo.noMover)) {
								if (!roundingLowBlocked) {
									lowSteps = stepsTaken + 1;
									roundingLowBlocked = true;
								}
								if (!roundingHighBlocked) {
									highSteps = stepsTaken + 1;
									roundingHighBlocked = true;
								}
							}
						}
					} else {
						if (!roundingLowBlocked) {
							lowSteps = stepsTaken + 1;
							roundingLowBlocked = true;
						}
						if (!roundingHighBlocked) {
							highSteps = stepsTaken + 1;
							roundingHighBlocked = true;
						}
					}
				}
				stepsTaken++;
			}
			currX = nextX;
			currY = nextY;
		}
		boolean hasLOS = !roundingLowBlocked || !roundingHighBlocked;
		return new LOSReturn(hasLOS, highPath, lowPath, highSteps, lowSteps);
	}

}
