package view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import play.CampaignResources;
import view.TextDrawer.Align;
import view.TextDrawer.StyleTrait;

/**
 * Draws wrapped text into an offscreen image sized to rect and copies that image to the screen on
 * each frame; the text area width is fixed and only the height can change.
 */
public class MessageRenderer implements SizedRenderer {

	/**
	 * UP keeps the bottom edge and moves the top, DOWN keeps the top, NONE keeps the footprint,
	 * and DOWN_TO_MAX sizes the box for maxLines whatever the line count.
	 */
	public static enum GrowDir { UP, DOWN, NONE, DOWN_TO_MAX };

	/**
	 * Prompts the user to continue. When the user hits the necessary keys, the prompt will go away.
	 */
	public static enum MorePrompt { MORE(8), END(8), NO_PROMPT(0);

	/**
	 * Pixels reserved for the prompt, added to rect when the box grows or taken from textWindow
	 * under NONE.
	 */
	int height;
	private MorePrompt(int h) { height = h; };
	}

	/** Default font - same as that used in Menu items */
	private Font messageFont = MenuRunner.menuFont;
	public static Color messageColor = Color.black;
	private FontMetrics messageFontMetrics;
	
	private Rectangle rect;
	private Rectangle textWindow;

	private GrowDir growDir;
	
	boolean drawMsg;
	private BufferedImage buffer;
	BoxDraw boxDraw;
	private int maxLines;
	private StyleTrait style;
	private MorePrompt more = MorePrompt.NO_PROMPT;
	
	// number of update steps between prompt blinks
	private static final int promptFlipTicks = 75;

	private RendererHolder holder;
	//* Default alignment is to the left
	private Align align = Align.left;

	/**
	 * Construct a MessageRenderer from possibility parameters.
	 *
	 * @param holder example RendererHolder - may be a MenuRunner or a GraphicalQui
	 * @param footprint size and relative position of rectangle MessageRenderer will draw in
	 * @param maxLines the maximum number of lines of text that will be drawn
	 * @param growDir what direction window grows as strings are added - splitText will add text until the
	 *                  alloted space has been used up. If this parameters has a value unequal to UP or DOWN,
	 *                footprint is used as the final footprint.
	 * @param style a StyleTrait that determines indenting for various parts of text
	 * @see TextDrawer
	 */
	public MessageRenderer(RendererHolder holder, Rectangle footprint, int maxLines,
			GrowDir growDir, StyleTrait style) {
		this.holder = holder;
		messageFontMetrics = holder.getFontMetrics(messageFont);
		this.rect = new Rectangle(footprint);
		boxDraw = BoxDraw.impl;
		this.textWindow = boxDraw.subtractBorderSize(this.rect);

		this.growDir = growDir;
		this.maxLines = maxLines;
		// Clamped to at least 1 so every call draws a line and the returned remainder shrinks.
		if (maxLines < 1) this.maxLines = 1;
		this.style = style;

		// A 1x1 placeholder gives setText(String) a Graphics for measuring before the first real
		// buffer exists.
		buffer = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

		drawMsg = true;
	}

	/** Set the Font to the one passed. Keep text at the same size on screen. */
	public void setFont(Font font) {
		this.messageFont = font;
		this.messageFontMetrics = holder.getFontMetrics(messageFont);
	}

	public FontMetrics getFontMetrics() { return messageFontMetrics; }

	public void setAlign(Align align) {
		this.align = align;
	}

	public List<String> setText(String text, boolean usePrompt) {
	  	Graphics g = buffer.getGraphics();
		g.setFont(this.messageFont);
		List<String> lines;
		// An empty string becomes no lines, which hides the box unless growDir is NONE.
		if (text.equals("")) lines = Collections.<String>emptyList();
		else lines = TextDrawer.splitText(TextDrawer.graphicsFM(g, this.messageFont), text, textWindow.width, style);
		g.dispose();
		return setText(lines, usePrompt);
	}

	public List<String> setText(String text) { return setText(text, false); }

	public List<String> setText(List<String> lines) { return setText(lines, false); }

	/**
	 * textWindow moves by the same delta as rect, so its offset inside the border is kept.
	 */
	public void moveTo(int left, int top) {
		textWindow.x += left - rect.x;
		textWindow.y += top - rect.y;
		rect.x = left;
		rect.y = top;
	}

	/**
   * @returns which lines, if any, were not written - should rewrite these lines or text flow will disappear.
	 */
	public List<String> setText(List<String> lines, boolean usePrompt) {
		// With no lines the box is hidden, except under NONE where an empty fixed box is still
		// drawn.
		if (growDir != GrowDir.NONE && lines.size() == 0) {
			drawMsg = false;
		  return lines;
		}
		else drawMsg = true;

		List<String> ret, draw;
		// Lines past maxLines go back to the caller as a subList view of the argument, to be
		// passed in again later.
		if (lines.size() > maxLines) {
			ret = lines.subList(maxLines, lines.size());
			draw = lines.subList(0, maxLines);
		}
		else {
		  draw = lines;
			ret = Collections.<String>emptyList();
		}

		if (growDir == GrowDir.UP || growDir == GrowDir.DOWN) {
			// diff may be negative, which shrinks the box. Example: font height 15, 3 lines, text
			// height 20 gives diff 25. For UP, y moves by the same amount so the bottom edge stays
			// put.
			int diff = messageFontMetrics.getHeight() * draw.size() - textWindow.height;
			textWindow.height += diff;
			rect.height += diff;
			if (growDir == GrowDir.UP) {
				textWindow.y -= diff;
				rect.y -= diff;
			}
		}
		if (growDir == GrowDir.DOWN_TO_MAX) {
			int diff = messageFontMetrics.getHeight() * maxLines - textWindow.height;
			textWindow.height+=diff;
			rect.height+=diff;
		}

		// This must run after the resize because setPrompt adds its reserve on top of the height
		// computed for the text.
		if (usePrompt) {
			if (ret.size() > 0) setPrompt(MorePrompt.MORE);
			else setPrompt(MorePrompt.END);
		}
		else setPrompt(MorePrompt.NO_PROMPT);

		// A new buffer is made at the current rect size on each call. It is ARGB, so anything not
		// painted stays transparent.
		buffer = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffer.getGraphics();
		// The buffer starts at 0,0, so the border and text are drawn at the origin and not at
		// rect's screen position.
		Rectangle tempRect = new Rectangle(rect);
		tempRect.x = 0; tempRect.y = 0;
		Rectangle tempText = boxDraw.drawToBorder(g, tempRect);
		g.setColor(messageColor);
		g.setFont(messageFont);
		TextDrawer.drawText(draw, g, tempText, 0, align, NullHelpRegistry.instance, style);
		
		g.dispose();
		return ret;
	}
		
	/**
	 * Undoes the old prompt's reserve before applying the new one, so repeated calls never add up.
	 */
	private void setPrompt(MorePrompt prompt) {
		// this is actual offset for drawing, not textWindow offset
		if (growDir == GrowDir.UP) {
			rect.height -= more.height;
			rect.y += more.height;
		}
		else if (growDir == GrowDir.DOWN || growDir == GrowDir.DOWN_TO_MAX) {
			rect.height -= more.height;
		}
		else textWindow.height += more.height;
		more = prompt;
		if (growDir == GrowDir.UP) {
			rect.y -= more.height;
			rect.height += more.height;
		}
		else if (growDir == GrowDir.DOWN || growDir == GrowDir.DOWN_TO_MAX) {
			rect.height += more.height;
		}
		else textWindow.height -= more.height;
	}

  public void indivDraw(Graphics scr) {
	  if (drawMsg && buffer != null) {
		  scr.drawImage(buffer, rect.x, rect.y, null);
		  // The prompt blinks in 75-step halves: steps 75–149 show it and steps 150–224 hide it.
		  // END reserves space but draws nothing here.
		  switch (holder.getUpdateStep() / promptFlipTicks % 2) {
		  case 1:
			  switch (more) {
			  case MORE:
				  // Centered horizontally and resting on the bottom edge of rect.
				  scr.drawImage( CampaignResources.downPrompt, rect.width / 2 + rect.x - CampaignResources.downPrompt.getWidth() / 2,
				  rect.height + rect.y - CampaignResources.downPrompt.getHeight(), null );
				  break;
			  case END:
				  break;
			  case NO_PROMPT:
				  break;
			  }
		  case 0:
			  break;
		  }
	  }
  }

  /**
   * Returns copies, so callers can't change the layout.
   */
  public Rectangle getTextWindow() { return new Rectangle(textWindow); }
  public Rectangle getFootprint() { return new Rectangle(rect); }

  // SizedRenderer implementation

  public PixelCoord footprint() { return new PixelCoord(rect.width, rect.height); }

  /**
   * The PixelCoord fields are used as x and y.
   */
  public void setUpperLeft(PixelCoord ul) { moveTo(ul.width, ul.height); }
  public PixelCoord getUpperLeft() { return new PixelCoord(rect.x, rect.y); }

  /**
   * textWindow was measured with the box current at construction. A new box changes only what the
   * next setText draws.
   */
  public void setBox(BoxDraw box) { boxDraw = box; }

}
