/*
 * Holds one styled line of text and its measured size, and measures it again whenever the text,
 * style or font changes. It draws the text through TextDrawer at the stored upper-left corner, so
 * footprint always matches the last text, style and font set.
 */
package view;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws one line of text at its upper left; its footprint fits the text
 */
public class WordRenderer implements SizedRenderer {
	private final RendererHolder holder;
	private TextDrawer.StyleTrait style;
	private Font font = MenuRunner.menuFont;
	private String text = "";
	private PixelCoord size = new PixelCoord(0, 0);
	private PixelCoord ul = new PixelCoord(0, 0);

	public WordRenderer(RendererHolder holder, TextDrawer.StyleTrait style) {
		this.holder = holder;
		this.style = style;
	}

	/**
	 * Width comes from TextDrawer.getWidth, so keyword tags count as their drawn words and style
	 * switches apply; height is one line in the style's font.
	 */
	private void resize() {
		TextDrawer.FontMeasurer fm = TextDrawer.holderFM(holder, font);
		size = new PixelCoord(TextDrawer.getWidth(text, style, fm), style.metric(fm).getHeight());
	}

	public void setText(String text) {
		this.text = text;
		resize();
	}

	public void setStyle(TextDrawer.StyleTrait style) {
		this.style = style;
		resize();
	}

	public void setFont(Font font) {
		this.font = font;
		resize();
	}

	@Override
	public void indivDraw(Graphics scr) {
		Font old = scr.getFont();
		scr.setFont(font);
		// The rectangle is one pixel wider than the measured text, since splitText wraps only when
		// a line is wider than the rectangle.
		TextDrawer.drawText(text, scr, new Rectangle(ul.width, ul.height, size.width + 1, size.height),
				0, TextDrawer.Align.left, style);
		scr.setFont(old);
	}

	@Override
	public PixelCoord footprint() {
		return size;
	}

	@Override
	public void setUpperLeft(PixelCoord ul) {
		this.ul = ul;
	}

	@Override
	public PixelCoord getUpperLeft() {
		return ul;
	}
}
