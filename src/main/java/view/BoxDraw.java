package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import model.Factory;

/**
 * A decoration drawn around a text region. widthBump and heightBump give the total extra size it
 * adds on each axis.
 */
public interface BoxDraw {
    /* Draw to the input rect the string and associated fluff.
       Returns the region within the fluff available to the string (for drawing text).
     */
    public Rectangle drawToBorder(Graphics scr, Rectangle rect);

    /* compute and return the footprint necessary to draw to the border, given the text footprint
       (the text size, excluding fluff). */
    public Rectangle addBorderSize(Rectangle r);

    /* compute and return the footprint for the text necessary to use the given footprint
     (which includes all decorations) */
    public Rectangle subtractBorderSize(Rectangle r);

    // returns: the number of pixels this adds to the width of the bounding box
    public int widthBump();

    // returns: the number of pixels this adds to the height of the bounding box
    public int heightBump();

    public static BoxDraw impl = new BoxDrawImpl();

    // for when you don't want to draw a box
    public static BoxDraw nullBox = new NullBoxDraw();

    /**
     * Each call builds a new box with the given background; nothing is cached or shared.
     */
    public static Factory<Color, BoxDraw> boxFactory = new Factory<Color, BoxDraw>() {
        public BoxDraw generate(Color input) {
            return new BoxDrawImpl(input);
        }
    };
}
