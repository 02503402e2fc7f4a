/*
 * Box drawer with no border: it draws nothing, returns each rectangle as given and reports zero
 * size bumps.
 */
package view;

import java.awt.Graphics;
import java.awt.Rectangle;

class NullBoxDraw implements BoxDraw {
  public Rectangle drawToBorder(Graphics g, Rectangle r) { return r; }
  public Rectangle addBorderSize(Rectangle r) { return r; }
  public Rectangle subtractBorderSize(Rectangle r) { return r; }
  public int widthBump() { return 0; }
  public int heightBump() { return 0; }
}
