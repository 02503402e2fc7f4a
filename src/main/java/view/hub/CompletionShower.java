/*
 * Draws a text panel for one CompletionInfo inside rect. A finished record shows a header, the
 * deployed units as wrapping rows of images, then finish date, version and counts. An unfinished
 * one shows a status line and the counts. With comp null only the border is drawn. All text uses
 * BattleCount's larger font.
 */
package view.hub;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Map;

import view.BoxDraw;
import view.Renderer;
import view.TextDrawer;
import view.UnitImager;

public class CompletionShower implements Renderer {
	public Rectangle       rect;
	public BoxDraw         box		= BoxDraw.nullBox;
	public CompletionInfo  comp;
	
	@Override
	public void indivDraw(Graphics scr) {
		box.drawToBorder(scr, rect);
		Rectangle interior = box.subtractBorderSize(rect);
		scr.getFont();
		scr.getColor();
		scr.setFont(BattleCount.bigFont);

		int yoffset = 0;
		if (comp != null) {
			if (comp.isComplete) {
				// Header
				yoffset += TextDrawer.drawText("Completed!", scr, interior, 0,
					TextDrawer.Align.center);
				yoffset += scr.getFontMetrics().getHeight(); 

				TextDrawer.drawText("Using: ", scr, interior, yoffset,
					TextDrawer.Align.left);
				// Image rows are placed from interior.y plus yoffset, and ybottom is the bottom
				// edge passed to the draw calls.
				int ybase = interior.y;
				int height = -1;
				int xbase = interior.x + TextDrawer.getWidth(
					"Using: ", TextDrawer.plainBlack(), TextDrawer.graphicsFM(scr));
				int xoffset = 0;
				int ybottom = 0;
				for (Map.Entry<String, UnitImager> i : comp.unitImgs.entrySet()) {
					// Wraps to a new row 32 pixels lower when the next image would pass the right
					// edge. Example: interior x 10, width 200 and a label width of 40 put xbase at
					// 50; 32-pixel images then fit five to a row, and the sixth (50 + 160 + 32 =
					// 242 > 210) wraps.
					if (xbase + xoffset + i.getValue().getWidth() >
							interior.x + interior.width) {
						xoffset = 0;
						yoffset += 32;
					}
						ybottom = ybase + yoffset + i.getValue().getHeight();
					if (height == -1)
						height = i.getValue().getHeight();
					if (comp.koUnits.contains(i.getKey())) {
						i.getValue().drawMoved((Graphics2D)scr, xbase + xoffset,
							ybottom, false);
					}
					else {
						i.getValue().draw((Graphics2D)scr, xbase + xoffset,
							ybottom, false);
					}
					xoffset += i.getValue().getWidth();
				}
				// The footer starts one image height below the last row, using only the first
				// image's height.
				yoffset += height;

				// Footer
				String s = "Date: " + DateFormat.getDateTimeInstance()
					.format(comp.finishedDate);
				yoffset += TextDrawer.drawText(s, scr, interior, yoffset,
					TextDrawer.Align.left);
				yoffset += TextDrawer.drawText("Version: " + comp.version, scr, interior, yoffset,
					TextDrawer.Align.left);
				// One completion is in use, so the rest count as unused: totalCompletes 2 prints
				// "1 unused completion" and 3 prints "2 unused completions".
				if (comp.totalCompletes > 1) {
					String completionStr = "\n" + 
						Integer.toString(comp.totalCompletes - 1) + 
						" unused completion";
					if(comp.totalCompletes > 2) {
						completionStr = completionStr + "s";
					}
					yoffset += TextDrawer.drawText(completionStr, scr, interior,
						yoffset, TextDrawer.Align.left);
				}
				// Example: totalSaves 1 prints "1 save" and 2 prints "2 saves"; zero prints
				// nothing.
				if (comp.totalSaves > 0) {
					String saveStr = "\n" + 
						Integer.toString(comp.totalSaves) + " save";
					if (comp.totalSaves > 1) {
						saveStr = saveStr + "s";
					}
					yoffset += TextDrawer.drawText(saveStr, scr, interior,
						yoffset, TextDrawer.Align.left);
				}
			}
			else {
				String s;
				// Records built as not completable are labelled as tutorials.
				if (comp.isCompletable) {
					s = "Not Completed";
				}
				else {
					s = "Tutorial";
				}
				yoffset += TextDrawer.drawText(s, scr, interior, 0,
					TextDrawer.Align.center);
				yoffset += scr.getFontMetrics().getHeight(); 
				if (comp.totalCompletes > 1) {
					String completionStr = "\n" + 
						Integer.toString(comp.totalCompletes - 1) + 
						" unused completion";
					if(comp.totalCompletes > 2) {
						completionStr = completionStr + "s";
					}
					yoffset += TextDrawer.drawText(completionStr, scr, interior,
						yoffset, TextDrawer.Align.left);
				}
				if (comp.totalSaves > 0) {
					String saveStr = "\n" + 
						Integer.toString(comp.totalSaves) + " save";
					if (comp.totalSaves > 1) {
						saveStr = saveStr + "s";
					}
					yoffset += TextDrawer.drawText(saveStr, scr, interior,
						yoffset, TextDrawer.Align.left);
				}
			}
		}
	}

}
