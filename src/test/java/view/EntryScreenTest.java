package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import org.junit.Test;

import framework.GameFrame;
import framework.KeyboardManager;
import view.mapviewer.MapViewer;

public class EntryScreenTest {

	/** Presses and releases a key on the panel, then waits some frames for the menu to see it */
	public static void press(Component panel, int key) throws InterruptedException {
		// The listeners are called directly on this thread rather than through the AWT event
		// queue, so the panel does not need focus.
		for (KeyListener l : panel.getKeyListeners())
			l.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		for (KeyListener l : panel.getKeyListeners())
			l.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		// The menu reads keys on its own frames. Without this wait, the next press could arrive
		// before this one is seen.
		Thread.sleep(300);
	}

	/** Presses the keys one after another */
	public static void keys(Component panel, int... keys) throws InterruptedException {
		for (int key : keys)
			press(panel, key);
	}

	/** Waits until the frame shows a panel of the given class */
	public static Component shown(GameFrame frame, Class<?> type) throws InterruptedException {
		// Polls 200 times, 50 ms apart, so the test fails after about 10 s. Only the first
		// component of the content pane is checked.
		for (int i = 0; i < 200; i++) {
			if (frame.getContentPane().getComponentCount() > 0
					&& type.isInstance(frame.getContentPane().getComponent(0)))
				return frame.getContentPane().getComponent(0);
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + type);
	}

	@Test
	public void menuWrapsAndNewGameOpensTheBattle() throws Exception {
		GameFrame frame = new GameFrame("test");
		EntryScreen entry = new EntryScreen(10, new Dimension(800, 640), frame);
		frame.setGP(entry);
		shown(frame, EntryScreen.class);
		// Gives the screen time to start before the first key arrives.
		Thread.sleep(300);
		// up from New Game wraps to Quit, down from Quit wraps back to New Game
		press(entry, KeyEvent.VK_UP);
		press(entry, KeyEvent.VK_DOWN);
		// Z chooses New Game, so a MapViewer must replace the entry screen.
		press(entry, KeyEvent.VK_Z);
		assertTrue(shown(frame, MapViewer.class) instanceof MapViewer);
	}

	@Test
	public void heldArrowRepeatsDoNotCutTheWaitShort() {
		JPanel panel = new JPanel();
		KeyboardManager keyboard = new KeyboardManager(panel, KeySet.keySetMap);
		KeyEvent right = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		// A fresh JPanel has no listeners, so index 0 is the one the KeyboardManager added.
		panel.getKeyListeners()[0].keyPressed(right);
		keyboard.tick();
		assertEquals(1, keyboard.keyXAxis());
		keyboard.unholdXAxis(15);
		// the platform's auto-repeat of the held key is no new press
		panel.getKeyListeners()[0].keyPressed(right);
		keyboard.tick();
		assertEquals(0, keyboard.keyXAxis());
	}
}
