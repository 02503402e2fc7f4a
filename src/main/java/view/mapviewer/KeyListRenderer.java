/*
 * Draws hotkey hints as left-aligned text in a box near the bottom of the panel. Hint strings are
 * kept in a list indexed by KeySet.Type ordinal. Each setter rebuilds concatString with one
 * "description: hint" line per non-empty entry, and indivDraw paints only that cached text.
 * setTotalString overrides the text until the next rebuild.
 */
package view.mapviewer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import view.KeyListAcceptor;
import view.KeySet;
import view.KeySet.Type;
import view.PixelCoord;
import view.Renderer;
import view.TextDrawer;
import view.TextDrawer.Align;

/** Class handling drawing of hotkey hints
 * Class contents:
 * - Internal variables
 * - Basic upkeep
 * - Key functions, updates, display
 */
public class KeyListRenderer implements Renderer, KeyListAcceptor {
	static Font keyListFont = new Font("SansSerif", Font.PLAIN, 12);
	FontMetrics keyListFontMetrics;

	private ArrayList<String> keyStrings;

	private MapViewer view;
	private Rectangle textWindow;

	String concatString = "";

	KeyListRenderer(MapViewer mv, PixelCoord panelSize) {
		view = mv;
		keyListFontMetrics = view.getFontMetrics(keyListFont);
		// For an 800x600 panel, after the two adjustments below, this gives x 805, y 540, width
		// 190 and height 60.
		textWindow = new Rectangle(panelSize.width, 9 * panelSize.height / 10,
				panelSize.width / 4, panelSize.height / 10);
		textWindow.x += 5;
		textWindow.width -= 10;

		// There is one empty slot per Type, so reading or writing by ordinal stays in range.
		keyStrings = new ArrayList<String>(Type.values().length);
		for (int i = 0; i < Type.values().length; ++i) {
			keyStrings.add("");
		}
	}

	public void setKeyString(Type keyType, String s) {
		if (s.length() > 0)
			keyStrings.set(keyType.ordinal(), s);
		else
			keyStrings.set(keyType.ordinal(), "");

		StringBuilder sb = new StringBuilder();
		for (Type type : Type.values()) {
			if (keyStrings.get(type.ordinal()).length() > 0) {
				sb.append(KeySet.getDesc(type)).append(": ")
						.append(keyStrings.get(type.ordinal())).append('\n');
			}
		}
		concatString = sb.toString();
	}

	public void indivDraw(Graphics scr) {
		scr.setFont(keyListFont);
		TextDrawer.drawText(concatString, scr, textWindow, 0, Align.left);
	}

	/**
	 * This returns the live list, so edits made through it do not rebuild concatString.
	 */
	public List<String> getKeyStrings() {
		return keyStrings;
	}

	/**
	 * The list needs at least one entry per Type, or the rebuild below throws
	 * IndexOutOfBoundsException.
	 */
	public void setKeyStrings(List<String> keyStrings) {
		this.keyStrings = new ArrayList<String>(keyStrings);

		StringBuilder sb = new StringBuilder();
		for (Type type : Type.values()) {
			if (this.keyStrings.get(type.ordinal()).length() > 0) {
				sb.append(KeySet.getDesc(type)).append(": ")
						.append(this.keyStrings.get(type.ordinal())).append('\n');
			}
		}
		concatString = sb.toString();
	}

	public void setTotalString(String s) {
		this.concatString = s;
	}
}
