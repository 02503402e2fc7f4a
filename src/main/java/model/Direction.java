/*
 * Defines the eight compass steps on the grid as unit offsets, with y growing southward since N is
 * (0, -1), and marks the four diagonal ones. invert maps each step to its opposite, and two static
 * sets split the values into straight and diagonal groups for callers that iterate over one kind.
 */
package model;

import java.util.HashSet;
import java.util.Set;

public enum Direction
{
    N(0, -1, false),
    E(1, 0, false),
    S(0, 1, false),
    W(-1, 0, false),
    NW(-1, -1, true),
    NE(1, -1, true),
    SE(1, 1, true),
    SW(-1, 1, true);

    public final int x, y;
    public final boolean diagonal;

    public static final float diagFactor = 1.5f;

    Direction(int x, int y, boolean diag)
    {
        this.x = x;
        this.y = y;
        diagonal = diag;
    }

    /**
     * Returns the direction with both offsets negated, for example NW (-1, -1) gives SE (1, 1); a
     * null argument makes the switch throw NullPointerException.
     */
    public static Direction invert(Direction dir)
    {
        switch(dir)
        {
        case N: return Direction.S;
        case E: return Direction.W;
        case S: return Direction.N;
        case W: return Direction.E;
        case NW: return Direction.SE;
        case NE: return Direction.SW;
        case SE: return Direction.NW;
        case SW: return Direction.NE;
        }
        return null;
    }

    public final static Set<Direction> straightDirs =
        new HashSet<Direction>();
    public final static Set<Direction> diagDirs = new HashSet<Direction>();
    static
    {
        straightDirs.add(N);
        straightDirs.add(E);
        straightDirs.add(S);
        straightDirs.add(W);

        diagDirs.add(NW);
        diagDirs.add(NE);
        diagDirs.add(SE);
        diagDirs.add(SW);
    }
}
