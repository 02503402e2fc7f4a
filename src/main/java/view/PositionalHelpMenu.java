/*
 * Runs a modal help browser over a positional registry, one entry at a time. A message box and an
 * arrow are added on top of the caller's renderers; the box shows the help text for the current
 * position and the arrow points at that position. Up and down steps through positions in sorted
 * order, wrapping at either end. Cancel or shift ends the loop and restores the caller's renderer
 * list.
 */
package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PositionalHelpMenu {
  private PositionalHelpRegistry help;
  private PixelCoord offset;
  /**
   * Width 500 and height 0: the box keeps this width and grows downward to fit its text.
   */
  private static final Rectangle widthRect = new Rectangle(500, 0);
  
  public PositionalHelpMenu(PixelCoord offset, PositionalHelpRegistry help) {
    this.help = help;
    this.offset = offset;
  }
  
  public void call(RendererHolder renHolder, List<Renderer> underDraw, PixelCoord startPos,
      KeyListAcceptor klAcceptor) throws InterruptedException {
    // With no entries the call returns at once, leaving the draw list and acceptor untouched.
    if (help.registryMap().size() > 0) {
      {
        // Builds the hint "<cancel key>, <shift key>: exit menu" for the acceptor.
        StringBuilder sb = new StringBuilder();
        sb.append(KeySet.getDesc(KeySet.Type.CANCEL));
        sb.append(", ");
        sb.append(KeySet.getDesc(KeySet.Type.SHIFT));
        sb.append(": exit menu");
        klAcceptor.setTotalString(sb.toString());
      }
      // A copy, so underDraw itself stays unchanged and can be restored on exit.
      List<Renderer> draws = new LinkedList<Renderer>(underDraw);
      // Integer.MAX_VALUE lines means the whole help text fits in one box with nothing left over.
      MessageRenderer box = new MessageRenderer(renHolder, widthRect, Integer.MAX_VALUE,
          MessageRenderer.GrowDir.DOWN, TextDrawer.plainIndent());
      ArrowRenderer arrow = new ArrowRenderer();
      draws.add(box);
      draws.add(arrow);
      renHolder.setDraws(draws); 
      
      PixelCoord currPos;
      // Starts at the first entry at or after startPos; if none, the last entry before it, which
      // exists because the map is not empty.
      if (help.registryMap().tailMap(startPos).size() > 0) {
        currPos = help.registryMap().tailMap(startPos).firstKey();
      }
      else {
        currPos = help.registryMap().headMap(startPos).lastKey();
      }
      help.registryMap().get(currPos).getString();
      
      box.setText(help.registryMap().get(currPos).getString());
      // The box's right edge sits 20 pixels left of the entry's x plus offset, its top level with
      // the entry.
      box.moveTo(offset.width + currPos.width - 20 - box.getFootprint().width,
          offset.height + currPos.height);
      // Triangle with a vertical base one text line tall at x - 21 and its tip at the entry point,
      // halfway down.
      arrow.xpoints[0] = arrow.xpoints[1] = offset.width + currPos.width - 21;
      arrow.xpoints[2] = offset.width + currPos.width;
      arrow.ypoints[0] = offset.height + currPos.height;
      arrow.ypoints[1] = arrow.ypoints[0] + box.getFontMetrics().getHeight();
      arrow.ypoints[2] = arrow.ypoints[0] + box.getFontMetrics().getHeight() / 2;
      
      for ( ; ; ) {
        renHolder.letFrameProceed();
        int yAxis = renHolder.getKeyboard().keyYAxis();      
        if (yAxis != 0) {
          if (yAxis > 0) {
            // tailMap includes currPos itself, so a size above 1 means a later entry exists; the
            // first iterator step skips currPos.
            if (help.registryMap().tailMap(currPos).size() > 1) {
              Iterator<PixelCoord> iter = help.registryMap().tailMap(currPos).keySet().iterator();
              iter.next();
              currPos = iter.next();
            }
            else {
              // Wraps from the last entry to the first.
              currPos = help.registryMap().firstKey();
            }
          }
          else {
            // headMap excludes currPos, so it holds only earlier entries.
            if (help.registryMap().headMap(currPos).size() > 0) {
              currPos = help.registryMap().headMap(currPos).lastKey();
            }
            else {
              // Wraps from the first entry to the last.
              currPos = help.registryMap().lastKey();
            }
          }
          box.setText(help.registryMap().get(currPos).getString());
          box.moveTo(offset.width + currPos.width - 20 - box.getFootprint().width, 
              offset.height + currPos.height);
          arrow.xpoints[0] = arrow.xpoints[1] = offset.width + currPos.width - 21;
          arrow.xpoints[2] = offset.width + currPos.width;
          arrow.ypoints[0] = offset.height + currPos.height;
          arrow.ypoints[1] = arrow.ypoints[0] + box.getFontMetrics().getHeight();
          arrow.ypoints[2] = arrow.ypoints[0] + box.getFontMetrics().getHeight() / 2;
          renHolder.getKeyboard().unholdYAxis(15);
        }
        else if (renHolder.getKeyboard().isKeyDown(KeySet.Type.SHIFT) ||
            renHolder.getKeyboard().isKeyDown(KeySet.Type.CANCEL)) {
          // Both keys are released before returning.
          renHolder.getKeyboard().unholdKey(KeySet.Type.SHIFT);
          renHolder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
          renHolder.setDraws(underDraw);
          return;
        }
      }
    }
  }

  /**
   * Fills a translucent grey triangle and outlines it in black, then restores the previous colour
   * so later renderers are unaffected.
   */
  class ArrowRenderer implements Renderer {
    public int[] xpoints = new int[3];
    public int[] ypoints = new int[3];
    public void indivDraw(Graphics scr) {
      Color c = scr.getColor();
      
      scr.setColor(new Color(192, 192, 192, 220));
      scr.fillPolygon(xpoints, ypoints, 3);
      scr.setColor(Color.BLACK);
      scr.drawPolygon(xpoints, ypoints, 3);

      scr.setColor(c);      
    }
  }
}
