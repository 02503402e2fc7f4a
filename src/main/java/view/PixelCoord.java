/*
 * Immutable pair of ints used both as a screen position and as a size.
 */
package view;

import java.awt.Dimension;

public class PixelCoord implements Comparable<PixelCoord> {
  public final int width, height;
  
  public PixelCoord(int width, int height) {
    this.width = width;
    this.height = height;
  }
  public PixelCoord(Dimension d) {
    this.width = d.width;
    this.height = d.height;
  }
  public Dimension dimension() { return new Dimension(width, height); }
  /**
   * Orders by height (the y value) first, then width, so (50, 10) sorts before (0, 20), giving
   * top-to-bottom, left-to-right order in sorted maps.
   */
  public int compareTo(PixelCoord other) {
    // y - we want top pixels first to sort properly
    return height - other.height != 0 ? height - other.height : width - other.width;
  }
  public int[] toArray() {
    return new int[] {width, height};
  }
}
