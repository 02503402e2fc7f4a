package view.mapviewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import model.MapActionReport;

import view.Renderer;
import view.TextDrawer;

class UndoQueueRenderer implements Renderer {
	
	private MapViewer mapView;
	private int offset = 0; // entry to skip to for first list entry
	private static final int hPad = 5; // horizontal padding of the text window on each side
	
	static final Color cursorColor = new Color(128,128,128,63);
	static final Color cursorBoxColor = Color.CYAN;
	
	boolean hasFocus = false;
	
	static Font queueFont = new Font(Font.SANS_SERIF,Font.PLAIN,10);
	
	public UndoQueueRenderer(MapViewer mapViewer) {
		mapView = mapViewer;
	}

	@Override
	public void indivDraw( Graphics scr ) {
		Color c = scr.getColor();
		Font f = scr.getFont();
		
		// Example: an 800x600 panel gives x 800, y 361, width 200, height 179. The +1 starts the
		// area one pixel below the tile stats buffer, which ends at 360.
		Graphics g = scr
				.create(
						mapView.display.panelSize.width,				// xOff
						3 * mapView.display.panelSize.height / 5 + 1,	// yOff
						mapView.display.panelSize.width / 4,			// width
						3 * mapView.display.panelSize.height / 10 - 1	// height
						);
		drawQueue(g, hasFocus);
		g.dispose();
		scr.setFont(f);
		scr.setColor(c);
		
	}
	
	private void drawQueue(Graphics target, boolean focus) {
		target.setFont(queueFont);
		Rectangle rect = target.getClipBounds();
		Rectangle textWindow = new Rectangle(rect);
		textWindow.x += hPad;
		textWindow.width -= 2*hPad;
		textWindow.y += target.getFontMetrics().getLeading();
		textWindow.height -= target.getFontMetrics().getLeading();
		
		// Budget of wrapped lines to show before the cursor entry.
		int lines = 8;
		
		offset = mapView.maController.cursorPos() - 1;
		
		// step back from the cursor until enough lines are used up
		while (offset >= 0 && lines > 0) {
			lines -= TextDrawer.splitText(TextDrawer.graphicsFM(target), mapView.maController.reportList().get(offset).report, textWindow.width, TextDrawer.plainIndent()).size();
			offset--;
		}
		// The entry that uses up the budget is still included, so more than 8 lines can precede
		// the cursor. With cursorPos 0 the loop is skipped and offset ends at 0.
		offset++; // back to the last entry counted
		
		// print the items in the queue starting from offset
		int yDisp = 0;
		// Stops at the end of the list or once the drawn height reaches the clip height.
		for (int i = offset; i < mapView.maController.reportList().size() && yDisp < rect.height; i++) {
			MapActionReport temp = mapView.maController.reportList().get(i);
			TextDrawer.StyleTrait style = TextDrawer.plainIndent();
			// Red and italic can both apply. Italic marks every entry from firstDirtyReport
			// onward.
			if (!temp.canAct) style.setStyle("red");
			if (i >= mapView.maController.firstDirtyReport()) {
				style.setStyle("italic");
			}
			
			// Top of this entry, so that the highlight covers exactly its wrapped lines.
			int oldDisp = yDisp;
			
			yDisp += TextDrawer.drawText(
					temp.report,
					target,
					textWindow,
					yDisp,
					TextDrawer.Align.left,
					style);
			
			if (i == mapView.maController.cursorPos()) {
				target.setColor(cursorColor);
				target.fillRect(
						textWindow.x,
						textWindow.y+oldDisp,
						textWindow.width,
						yDisp-oldDisp);
				if (focus)
				{
					target.setColor(cursorBoxColor);
					target.drawRect(
						textWindow.x,
						textWindow.y+oldDisp,
						textWindow.width,
						yDisp-oldDisp);
				}
			}
		}
		
		// finish off with the cursor at the end
		// FIXME: need to also check against clipping boundaries
		if (mapView.maController.cursorPos() == mapView.maController.reportList().size()) {
			target.setColor(cursorColor);
			// No entry exists at this position, so the highlight is one font line tall.
			target.fillRect(
					textWindow.x,
					textWindow.y+yDisp,
					textWindow.width,
					target.getFontMetrics().getHeight());
			if (focus)
			{
				target.setColor(cursorBoxColor);
				target.drawRect(
					textWindow.x,
					textWindow.y+yDisp,
					textWindow.width,
					target.getFontMetrics().getHeight());
			}
			
		}
		
	}

}
