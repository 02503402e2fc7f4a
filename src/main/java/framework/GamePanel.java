package framework;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A screen of the game, run by its own loop that updates and then draws it once a period
 */
public abstract class GamePanel extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;

	private final long period;
	private final BufferedImage buffer;
	/**
	 * volatile because stopPanel sets it from other threads and the loop reads it every frame.
	 */
	private volatile boolean running = false;
	private Thread animator;
	/**
	 * Written by the thread that hands off and read by the loop after it stops.
	 */
	volatile boolean handedOff = false;
	GameFrame frame;
	protected KeyboardManager keyboard;

	/**
	 * @param period Milliseconds per frame
	 * @param width Panel width
	 * @param height Panel height
	 */
	public GamePanel(long period, int width, int height) {
		this.period = period;
		setPreferredSize(new Dimension(width, height));
		setFocusable(true);
		// The loop draws actively through paintScreen. paintComponent only copies the buffer back
		// when the system asks for a repaint.
		setIgnoreRepaint(true);
		buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public long getPeriod() {
		return period;
	}

	/** Updates the state of the panel once a frame */
	protected abstract void gameUpdate();

	/** Draws the panel on a cleared back buffer */
	protected abstract void gameRender(Graphics g);

	/** Called when the loop ends */
	protected abstract void atFinish();

	synchronized void startLoop() {
		running = true;
		animator = new Thread(this, getClass().getSimpleName());
		animator.start();
	}

	/**
	 * Ends the loop, and the program unless the panel was handed off. Does not wait.
	 */
	public void stopPanel() {
		running = false;
		Thread t = animator;
		// The interrupt wakes the loop from its sleep so it stops without waiting out a period. A
		// panel stopping itself from its own loop skips it.
		if (t != null && t != Thread.currentThread())
			t.interrupt();
	}

	/**
	 * Shows one panel in place of another, without ending the program
	 */
	public static void handoff(GameFrame frame, GamePanel from, GamePanel to) {
		from.handedOff = true;
		frame.setGP(to);
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			gameUpdate();
			// An update may stop the panel, and then the frame is not drawn.
			if (!running)
				break;
			Graphics g = buffer.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			gameRender(g);
			g.dispose();
			paintScreen();
			// With period 10, a 4 ms frame sleeps 6 ms. A frame longer than the period still
			// sleeps 1 ms.
			long sleep = period - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(Math.max(sleep, 1));
			} catch (InterruptedException e) {
				// woken to stop
			}
		}
		// Runs on the loop thread, after the last frame.
		atFinish();
		if (!handedOff && frame != null)
			frame.end();
	}

	private void paintScreen() {
		// null until the panel is displayable, and the frame is then skipped.
		Graphics g = getGraphics();
		if (g != null) {
			g.drawImage(buffer, 0, 0, null);
			g.dispose();
			Toolkit.getDefaultToolkit().sync();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(buffer, 0, 0, null);
	}
}
