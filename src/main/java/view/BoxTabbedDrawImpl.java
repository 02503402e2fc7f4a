package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;

/* Less than satisfactory from many points of view.
   For one, maybe we should have a function which says how much the border/clip takes up (so italics don't look weird).
   For another, it assumes there's a single-width line 1 px wide on all sides.
   Regardless, it's too specific for general use.
   On the other hand, it's a lovely way to encase some text for a dialog.
 */
class BoxTabbedDrawImpl implements BoxTabbedDraw {
    private static int hPad = 4;
    private static int vPad = 1;
    private BoxDraw internalBox;
    private Color backgroundColor;
    private Color darkBackground;
    private List<String> tabs;
    private int currTab;
    private TextDrawer.StyleTrait chosenStyle;
    private TextDrawer.StyleTrait unchosenStyle;
    private TextDrawer.FontMeasurer fmeas;
    private int tabHeight;
    Font tabFont;

    /*
        Background: The basic color to draw facing the font.
        tabs: The labels of the individual tabs
        chosenStyle: The style for the tab when it's facing forward.
        unchosenStyle: The style of the tabs when they're out of sight.
        tabFont: The font of the tab labels
        fmeas: A FontMeasurer to measure text in the targeted window.
    */

    public BoxTabbedDrawImpl(Color background, List<String> tabs, TextDrawer.StyleTrait chosenStyle,
                             TextDrawer.StyleTrait unchosenStyle,
                             Font tabFont, TextDrawer.FontMeasurer fmeas) {
        backgroundColor = background;
        // Unchosen tabs use each background channel scaled to 3/4, e.g. 192 becomes 144. The
        // three-argument Color is opaque, so any background alpha is dropped.
        darkBackground = new Color(background.getRed() * 3 / 4, background.getGreen() * 3 / 4,
                background.getBlue() * 3 / 4);
        this.tabs = tabs;
        this.chosenStyle = chosenStyle;
        this.unchosenStyle = unchosenStyle;
        this.fmeas = fmeas;
        currTab = 0;
        internalBox = BoxDraw.boxFactory.generate(background);
        this.tabFont = tabFont;
        // The strip uses the taller of the two styles, so switching tabs never changes the box
        // geometry.
        this.tabHeight = Math.max(chosenStyle.metric(fmeas).getHeight(), unchosenStyle.metric(fmeas).getHeight());
    }

    public Rectangle drawToBorder(Graphics scr, Rectangle rect) {
        Color c = scr.getColor();

        Rectangle bottom = subtractBorderSize(rect);
        bottom.width = rect.width;
        bottom.x = rect.x;
        bottom.height = rect.height - bottom.y + rect.y;

        Rectangle bigBottom = new Rectangle(rect);
        // The body box starts below the tab strip: tabHeight plus top and bottom padding.
        bigBottom.y += 2 * vPad + tabHeight;
        bigBottom.height -= 2 * vPad + tabHeight;

        // Clipping to the body keeps the inner box from painting over the tab strip; the previous
        // clip is restored right after.
        Shape oldClip = scr.getClipBounds();
        scr.setClip(bigBottom);
        Rectangle retVal = internalBox.drawToBorder(scr, bigBottom);
        scr.setClip(oldClip);

        int currLeft = rect.x;
        // draw tabs from left to right
        for (int i = 0; i < tabs.size(); ++i) {
            // drawTab returns the tab's full bottom width, so each tab starts where the previous
            // one's slanted edge ends.
            currLeft += drawTab(scr, currLeft, bigBottom.y, tabs.get(i), currTab == i);
        }

        // draw the (long) divider line
        scr.setColor(Color.DARK_GRAY);
        // The divider runs along the top of the body, from the end of the last tab to the right
        // edge.
        scr.drawLine(currLeft, bigBottom.y, bigBottom.x + bigBottom.width - 1, bigBottom.y);

        scr.setColor(c);

        return retVal;
    }

    // The bottom of the tab must be on a line with the main text box.
    // As such, it's assumed here they line up!
    // As always, drawing outside the limits is genuinely invalid and it's not caught.
    // Returns the amount the tab extends horizontally, starting at the leftmost point, left.
    private int drawTab(Graphics scr, int left, int bottom, String label, boolean chosen) {
        Color c = scr.getColor();

        TextDrawer.StyleTrait usedStyle = chosen ? chosenStyle : unchosenStyle;

        // # of pixels the top of the tab must be moved "right" from left
        int topWidth = hPad * 2 + (TextDrawer.getWidth(label, usedStyle, fmeas));
        // # of pixels the bottom of the tab extends further "right" than the top
        int textHeight = usedStyle.metric(fmeas).getHeight();
        // The slant equals the tab height (textHeight + 2*vPad), giving a 45-degree right edge and
        // a bottom wider than the top.
        int bottomAddWidth = textHeight + vPad * 2;
        // Points run bottom-left, top-left, top-right, bottom-right; the yPoints below use the
        // same order.
        int[] xPoints = {left, left, left + topWidth, left + topWidth + bottomAddWidth};
        int[] yPoints = {bottom, bottom - textHeight - 2 * vPad, bottom - textHeight - 2 * vPad, bottom};

        Color usedColor = chosen ? backgroundColor : darkBackground;
        scr.setColor(usedColor);
        scr.fillPolygon(xPoints, yPoints, 4);
        // For the chosen tab, the bottom edge is first painted in the fill color over the body's
        // divider. The open polyline then outlines only the other three sides, so the tab merges
        // with the body.
        if (chosen) {
            // no bottom border
            scr.drawLine(xPoints[3], yPoints[3], xPoints[0], yPoints[0]);
            scr.setColor(Color.DARK_GRAY);
            scr.drawPolyline(xPoints, yPoints, 4);
        } else {
            scr.setColor(Color.DARK_GRAY);
            scr.drawPolygon(xPoints, yPoints, 4);
        }

        // Label starts hPad in from the left edge and sits vPad above the bottom.
        Rectangle textRect = new Rectangle(left + hPad, bottom - vPad - textHeight, topWidth, textHeight);
        scr.setFont(tabFont);
        TextDrawer.drawText(label, scr, textRect, 0, TextDrawer.Align.left, usedStyle);

        // restore the caller's color before returning
        scr.setColor(c);

        // Example: hPad 4, label width 30, height 12: top width 38, slant 14, returns 52.
        return topWidth + bottomAddWidth;
    }

    public Rectangle addBorderSize(Rectangle r) {
        // Extends the inner box's border upward by the tab strip; width and x are unchanged.
        Rectangle exterior = internalBox.addBorderSize(r);
        exterior.height += 2 * vPad + tabHeight;
        exterior.y -= 2 * vPad + tabHeight;

        return exterior;
    }

    public Rectangle subtractBorderSize(Rectangle r) {
        Rectangle interior = internalBox.subtractBorderSize(r);
        // Example: with vPad 1 and tabHeight 12, a 40-pixel-high box leaves 40 - 2 - 16 = 22
        // pixels of text height.
        interior.height -= 4 * vPad + tabHeight;
        interior.y += 4 * vPad + tabHeight;

        return interior;
    }

    public void switchToTab(int tab) {
        // Takes effect at the next drawToBorder. An index outside the list leaves no tab drawn as
        // chosen.
        currTab = tab;
    }

    public int widthBump() {
        return hPad * 2;
    }

    public int heightBump() {
        return 4 * vPad + tabHeight;
    }
}
