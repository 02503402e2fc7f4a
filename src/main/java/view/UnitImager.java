package view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import model.Direction;

/**
 * Draws a unit's image standing on a point: x is its left edge, y its bottom
 */
public class UnitImager {
	private final BufferedImage image;
	private final BufferedImage greyed;

	public UnitImager(BufferedImage image) {
		this.image = image;
		// ARGB, so the greyed copy keeps the image's transparent areas.
		greyed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = greyed.getGraphics();
		g.drawImage(image, 0, 0, null);
		((Graphics2D) g).setComposite(AlphaComposite.SrcAtop);
		// Grey at alpha 160 of 255 over the image.
		g.setColor(new Color(128, 128, 128, 160));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	private void draw(Graphics2D g, BufferedImage img, int x, int yBottom, boolean faded) {
		Composite old = g.getComposite();
		if (faded)
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// For example, a 32 high image with its bottom at 100 is drawn from y 68.
		g.drawImage(img, x, yBottom - img.getHeight(), null);
		g.setComposite(old);
	}

	public void draw(Graphics2D g, int x, int yBottom, boolean faded) {
		draw(g, image, x, yBottom, faded);
	}

	/** Draws the unit greyed, as one that has acted */
	public void drawMoved(Graphics2D g, int x, int yBottom, boolean faded) {
		draw(g, greyed, x, yBottom, faded);
	}

	/** Draws the unit walking in a direction, at a step of its walk */
	public void drawMoving(Graphics g, int x, int yBottom, int step, Direction dir) {
		// For a step of 0 or more, odd steps draw the image one pixel higher, so the unit bobs as
		// it walks.
		draw((Graphics2D) g, image, x, yBottom - (step % 2), false);
	}
}
