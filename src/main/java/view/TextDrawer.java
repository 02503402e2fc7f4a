package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import framework.Log;

import play.CampaignResources;

/**
 * Draws text carrying inline markup: style switches such as <@red@> or <@bold@>, and keyword
 * tags such as <mana>, drawn as the word and explained by the campaign's glossary.
 */
public class TextDrawer {
	public enum Align {left, center, right}

	/** Gives the metrics of the font that text is measured in */
	public interface FontMeasurer {
		FontMetrics fontMetrics();
	}

	/** How text is drawn: colour, font style, outline, and indent of wrapped lines */
	public static class StyleTrait {
		public Color color;
		public boolean outlined;
		/**
		 * One of Font.PLAIN, BOLD or ITALIC. A new style replaces the old one, so bold and italic
		 * never combine.
		 */
		private int fontStyle = Font.PLAIN;
		private boolean indent;

		private StyleTrait(Color color, boolean indent) {
			this.color = color;
			this.indent = indent;
		}

		/**
		 * Measuring and drawing change the style as markup is read, so they work on a copy and the
		 * caller's style stays as it was.
		 */
		public StyleTrait copy() {
			StyleTrait ret = new StyleTrait(color, indent);
			ret.outlined = outlined;
			ret.fontStyle = fontStyle;
			return ret;
		}

		/**
		 * @param name A colour (black, blue, green, red, yellow, white) or a font style (bold, italic, plain)
		 */
		public void setStyle(String name) {
			switch (name) {
				case "black": color = Color.BLACK; break;
				case "blue": color = Color.BLUE; break;
				case "green": color = new Color(0, 128, 0); break;
				case "red": color = Color.RED; break;
				case "yellow": color = new Color(192, 160, 0); break;
				case "white": color = Color.WHITE; break;
				case "bold": fontStyle = Font.BOLD; break;
				case "italic": fontStyle = Font.ITALIC; break;
				case "plain": fontStyle = Font.PLAIN; break;
				// An unknown name changes nothing and only logs a warning.
				default: Log.log.warning("Unknown text style " + name);
			}
		}

		public FontMetrics metric(FontMeasurer fm) {
			FontMetrics base = fm.fontMetrics();
			// The measurer's own metrics are reused when the style already matches. Otherwise the
			// derived font is measured on the shared scratch graphics.
			if (base.getFont().getStyle() == fontStyle)
				return base;
			return measureGraphics.getFontMetrics(base.getFont().deriveFont(fontStyle));
		}
	}

	/**
	 * The graphics of a 1 by 1 image, used only to measure derived fonts.
	 */
	private static final Graphics measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
	private static final Pattern markup = Pattern.compile("<@(\\w+)@>|<(\\w+)>");
	/**
	 * Put before each wrapped line when the style indents.
	 */
	private static final String indentText = "  ";
	/**
	 * Loaded on first use and read only through the synchronized glossary().
	 */
	private static Properties glossary;

	public static StyleTrait plainBlack() {
		return new StyleTrait(Color.BLACK, false);
	}

	public static StyleTrait plainWhite() {
		return new StyleTrait(Color.WHITE, false);
	}

	/** Black, with wrapped lines indented */
	public static StyleTrait plainIndent() {
		return new StyleTrait(Color.BLACK, true);
	}

	public static FontMeasurer graphicsFM(Graphics g) {
		return () -> g.getFontMetrics();
	}

	public static FontMeasurer graphicsFM(Graphics g, Font font) {
		return () -> g.getFontMetrics(font);
	}

	public static FontMeasurer holderFM(RendererHolder holder, Font font) {
		return () -> holder.getFontMetrics(font);
	}

	private static String word(String tag) {
		// Underscores become spaces, so <fire_ward> is drawn as "fire ward".
		return tag.replace('_', ' ');
	}

	/**
	 * @return Width of the text as drawn, markup turned into words and styles
	 */
	public static int getWidth(String text, StyleTrait style, FontMeasurer fm) {
		// A style switch applies to the rest of the text, so the width is summed piece by piece in
		// the style then in force.
		StyleTrait st = style.copy();
		int width = 0;
		Matcher m = markup.matcher(text);
		int last = 0;
		while (m.find()) {
			width += st.metric(fm).stringWidth(text.substring(last, m.start()));
			if (m.group(1) != null)
				st.setStyle(m.group(1));
			else
				width += st.metric(fm).stringWidth(word(m.group(2)));
			last = m.end();
		}
		return width + st.metric(fm).stringWidth(text.substring(last));
	}

	/**
	 * Wraps the text into lines no wider than width, breaking at spaces and at every newline
	 */
	public static List<String> splitText(FontMeasurer fm, String text, int width, StyleTrait style) {
		List<String> lines = new ArrayList<String>();
		// Limit -1 keeps empty strings, so a trailing newline gives an empty last line and doubled
		// spaces are kept.
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String w : paragraph.split(" ", -1)) {
				// The whole candidate is measured with its markup, so tags count at their drawn
				// width.
				String candidate = line.length() == 0 ? w : line + " " + w;
				// Words are never split. A first word wider than the line stays alone on its line,
				// wider than width.
				if (line.length() > 0 && getWidth(candidate, style, fm) > width) {
					lines.add(line.toString());
					// The indent is part of the next line, so it counts toward that line's width.
					line = new StringBuilder(style.indent ? indentText : "").append(w);
				} else {
					line = new StringBuilder(candidate);
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * Black plain text with no help registry.
	 */
	public static int drawText(String text, Graphics g, Rectangle rect, int yoffset, Align align) {
		return drawText(text, g, rect, yoffset, align, plainBlack());
	}

	public static int drawText(String text, Graphics g, Rectangle rect, int yoffset, Align align, StyleTrait style) {
		return drawText(text, g, rect, yoffset, align, NullHelpRegistry.instance, style);
	}

	public static int drawText(String text, Graphics g, Rectangle rect, int yoffset, Align align,
			HelpRegistry help, StyleTrait style) {
		return drawText(splitText(graphicsFM(g), text, rect.width, style), g, rect, yoffset, align, help, style);
	}

	/**
	 * Draws the lines one under another, from yoffset below the top of rect, registering the
	 * keyword tags drawn in help
	 * @return Height drawn
	 */
	public static int drawText(List<String> lines, Graphics g, Rectangle rect, int yoffset, Align align,
			HelpRegistry help, StyleTrait style) {
		FontMeasurer fm = graphicsFM(g);
		Font font = g.getFont();
		Color oldColor = g.getColor();
		// One copy serves all lines, so a style switched on one line stays in force on the lines
		// after.
		StyleTrait st = style.copy();
		int y = rect.y + yoffset;
		for (String line : lines) {
			int lineWidth = getWidth(line, st, fm);
			int x = rect.x;
			if (align == Align.center)
				x += (rect.width - lineWidth) / 2;
			else if (align == Align.right)
				x += rect.width - lineWidth;
			// drawString places text by its baseline, while y is the top of the line.
			int baseline = y + fm.fontMetrics().getAscent();
			Matcher m = markup.matcher(line);
			int last = 0;
			while (m.find()) {
				x = drawPiece(g, line.substring(last, m.start()), x, baseline, st, font);
				if (m.group(1) != null) {
					st.setStyle(m.group(1));
				} else {
					// The full markup of the tag is registered, at the top-left of its word.
					help.addHelpFor(m.group(), new PixelCoord(x, y));
					x = drawPiece(g, word(m.group(2)), x, baseline, st, font);
				}
				last = m.end();
			}
			drawPiece(g, line.substring(last), x, baseline, st, font);
			// Lines step by the base font's height, whatever style is in force.
			y += fm.fontMetrics().getHeight();
		}
		// Font and colour are restored for the caller.
		g.setFont(font);
		g.setColor(oldColor);
		// For example, three lines of height 15 return 45.
		return y - rect.y - yoffset;
	}

	private static int drawPiece(Graphics g, String piece, int x, int baseline, StyleTrait st, Font font) {
		// Each piece uses the base font in the current style, not the font the last piece left
		// set.
		g.setFont(font.deriveFont(st.fontStyle));
		if (st.outlined) {
			g.setColor(Color.BLACK);
			// The outline is the piece drawn black at every offset of one pixel around it, with
			// the coloured piece on top.
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					g.drawString(piece, x + dx, baseline + dy);
		}
		// A null colour keeps the graphics' current colour, which is black after an outline.
		if (st.color != null)
			g.setColor(st.color);
		g.drawString(piece, x, baseline);
		// The x where the next piece starts.
		return x + g.getFontMetrics().stringWidth(piece);
	}

	/**
	 * Registers in the registry the glossary's help for each keyword tag in the text
	 */
	public static void registerIn(String text, HelpRegistry registry, PixelCoord coord) {
		Matcher m = markup.matcher(text);
		while (m.find()) {
			// Only keyword tags found in the glossary are registered, under the bare tag name.
			// Style switches and unknown tags are skipped.
			if (m.group(2) != null && glossary().containsKey(m.group(2)))
				registry.register(m.group(2), glossary().getProperty(m.group(2)), coord);
		}
	}

	/**
	 * synchronized, so concurrent first calls load the glossary only once. If it cannot be read,
	 * it stays empty and is not read again.
	 */
	private static synchronized Properties glossary() {
		if (glossary == null) {
			glossary = new Properties();
			try (InputStream in = CampaignResources.loadFromCampaign("glossary.properties")) {
				glossary.load(in);
			} catch (IOException e) {
				Log.log.warning("No glossary: " + e.getMessage());
			}
		}
		return glossary;
	}
}
