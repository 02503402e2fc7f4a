/*
 * Immutable grid coordinate with value equality, offset arithmetic, an axis-weighted distance and
 * the set of cells around a point up to a given distance; it also resolves to its Tile on a start
 * map.
 */
package model;

import java.util.HashSet;
import java.util.Set;

import model.status.AffectedImmutable;

//immutable x,y location
public class Location implements AffectedImmutable<Tile> {

	public final int x;
	public final int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public int hashCode() {
		// Distinct cells can share a hash, e.g. (101,0) and (0,1) both give 101; equals tells them
		// apart.
		return x + 101 * y;
	}

	@Override
	public boolean equals(Object other) {
		// Requires the exact same class, so a subclass instance never equals a Location.
		if (other != null && other.getClass() == getClass()
				&& ((Location) other).x == x && ((Location) other).y == y)
			return true;
		else
			return false;
	}

	public Location addDirection(Direction dir) {
		return new Location(x + dir.x, y + dir.y);
	}

	public Location subtractLocation(Location ref) {
		return new Location(x - ref.x, y - ref.y);
	}

	public float distance(Location b) {
		float xdist = Math.abs(x - b.x);
		float ydist = Math.abs(y - b.y);
		// Longer axis plus half the shorter: (0,0) to (3,1) is 3.5.
		if (xdist >= ydist) {
			return xdist + ydist * 0.5f;
		} else {
			return ydist + xdist * 0.5f;
		}

	}

	public static Direction pointNESW(Location relative) {
		// Ties go to N or S, and a zero offset gives S.
		if (Math.abs(relative.y) >= Math.abs(relative.x)) {
			if (relative.y >= 0) {
				return Direction.S;
			} else {
				return Direction.N;
			}
		} else {
			if (relative.x > 0) {
				return Direction.E;
			} else {
				return Direction.W;
			}
		}
	}

	public static Set<Location> withinDistance(float dist, Location startLoc) {
		Set<Location> ret = new HashSet<Location>();

		for (int i = -(int) dist; i <= (int) dist; i++) {
			// crossDim is how far column i reaches up and down; at dist 2.5, columns 0, ±1 and ±2
			// reach 2, 2 and 1, giving 5 + 10 + 6 = 21 cells.
			int crossDim = Math.min((int) (2f * (dist - Math.abs(i))),
					(int) (dist - 0.5 * Math.abs(i)));
			for (int j = -crossDim; j <= crossDim; j++) {
				ret.add(new Location(startLoc.x + i, startLoc.y + j));
			}
		}
		return ret;
	}

	public static Set<Location> withinDistance(float dist) {
		return withinDistance(dist, new Location(0, 0));
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(Integer.toString(x)).append(",")
				.append(Integer.toString(y)).append(")").toString();
	}

	@Override
	public Tile findStartMe(BattleMap startMap) {
		return startMap.getTile(this);
	}

}
