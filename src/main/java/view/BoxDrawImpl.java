package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/* Less than satisfactory from many points of view.
   For one, maybe we should have a function which says how much the border/clip takes up (so italics don't look weird).
   For another, it assumes there's a single-width line 1 px wide on all sides.
   Regardless, it's too specific for general use.
   On the other hand, it's a lovely way to encase some text for a dialog.
 */
class BoxDrawImpl implements BoxDraw {
    /**
     * Padding per side: hPad left and right, vPad top and bottom, so each axis grows by twice its
     * pad.
     */
    private static int hPad = 4;
    private static int vPad = 1;

    private Color backgroundColor;

    public BoxDrawImpl() {
        // Default background is light gray with alpha 230 of 255, so it is slightly translucent.
        this(new Color(192, 192, 192, 230));
    }

    public BoxDrawImpl(Color background) {
        backgroundColor = background;
    }

    public Rectangle drawToBorder(Graphics scr, Rectangle rect) {
        Color c = scr.getColor();

        scr.setColor(backgroundColor);
        scr.fillRect(rect.x, rect.y, rect.width, rect.height);
        scr.setColor(Color.DARK_GRAY);
        // drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline inside
        // rect.
        scr.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);

        Rectangle textWindow = new Rectangle(rect);
        textWindow.width -= 2 * hPad;
        textWindow.x += hPad;
        textWindow.height -= 2 * vPad;
        textWindow.y += vPad;

        // Restores the caller's color so this call leaves the Graphics color unchanged.
        scr.setColor(c);

        return textWindow;
    }


    /**
     * Example: a 100x20 text rect at (10,10) becomes 108x22 at (6,9).
     */
    public Rectangle addBorderSize(Rectangle r) {
        Rectangle exterior = new Rectangle(r);
        exterior.height += 2 * vPad;
        exterior.y -= vPad;
        exterior.x -= hPad;
        exterior.width += 2 * hPad;
        return exterior;
    }

    public Rectangle subtractBorderSize(Rectangle r) {
        Rectangle interior = new Rectangle(r);
        interior.height -= 2 * vPad;
        interior.y += vPad;
        interior.x += hPad;
        interior.width -= 2 * hPad;
        return interior;
    }

    public int widthBump() {
        return hPad * 2;
    }

    public int heightBump() {
        return vPad * 2;
    }
}
