package framework;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The window, showing one GamePanel at a time
 */
public class GameFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private GamePanel current;

	public GameFrame(String title) {
		super(title);
		// Closing the window stops the shown panel instead, and its loop ends the program after
		// atFinish. With no panel shown, the program ends at once.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				GamePanel shown = current;
				if (shown != null)
					shown.stopPanel();
				else
					end();
			}
		});
	}

	/**
	 * Shows the panel in place of the current one, which stops without ending the program,
	 * and starts the new panel's loop
	 * @param gp Panel shown
	 */
	public void setGP(GamePanel gp) {
		GamePanel old = current;
		current = gp;
		// The frame is set before the loop starts, since the loop calls end on it when it
		// finishes.
		gp.frame = this;
		if (old != null) {
			// Marked before stopping, so the old loop's finish does not end the program.
			old.handedOff = true;
			old.stopPanel();
		}
		// The panel is swapped on the event thread, so the new loop may run a few frames before it
		// shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getContentPane().removeAll();
				getContentPane().add(gp);
				pack();
				validate();
				gp.requestFocusInWindow();
			}
		});
		gp.startLoop();
	}

	/** Ends the program */
	void end() {
		Thread.interrupted(); // a stop may have woken the loop: let the window close cleanly
		dispose();
		System.exit(0);
	}
}
