package play;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import framework.GameFrame;
import framework.ThreadProblemHandler;

import view.EntryScreen;

/**
 * The program's start: opens the window on the title screen
 */
public class Game {
	/** Version written into every save */
	public static String version = "1.0";

	/** Milliseconds per frame */
	public static final long period = 10;

	public static void main(String[] args) throws Exception {
		// Set first, so uncaught exceptions on every thread, the loops included, reach the log.
		Thread.setDefaultUncaughtExceptionHandler(ThreadProblemHandler.instance);
		GameFrame frame = new GameFrame("Tactics");
		// An 800 by 640 panel at 10 ms per frame, about 100 frames a second.
		EntryScreen entry = new EntryScreen(period, new Dimension(800, 640), frame);
		// The title loop starts here, while the window is shown later on the event thread.
		frame.setGP(entry);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
				entry.requestFocusInWindow();
			}
		});
	}
}
