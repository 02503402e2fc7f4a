package view;

import java.awt.Graphics;
import java.awt.Rectangle;

/* Since BoxDraw requires Rectangles,
   this is a nice little object so that it can be used as an element of elements involving old-style rectangles
   whil still working with SizedRenderer.
 */
public class BoxRenderer implements SizedRenderer {
    BoxDraw box;
    Rectangle rect;

    public BoxRenderer(BoxDraw box, Rectangle rect) {
        this.box = box;
        this.rect = rect;
    }

    public void indivDraw(Graphics scr) {
        box.drawToBorder(scr, rect);
    }

    /**
     * Returns the size (width, height) packed in a PixelCoord, not a position.
     */
    public PixelCoord footprint() {
        return new PixelCoord(rect.width, rect.height);
    }

    @Override
    public void setUpperLeft(PixelCoord ul) {
        // Mutates the Rectangle passed to the constructor, so anyone holding it sees the move.
        rect.x = ul.width;
        rect.y = ul.height;
    }

    @Override
    public PixelCoord getUpperLeft() {
        return new PixelCoord(rect.x, rect.y);
    }
}
