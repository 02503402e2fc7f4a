package framework;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the keys held down on a component. A key pressed and released between two frames
 * still counts as down for the frame after it was pressed.
 */
public class KeyboardManager {
	/** A named set of keys */
	public interface KeyType {}

	private final Map<KeyType, Set<Integer>> keyMap;
	private final Set<Integer> down = new HashSet<Integer>();
	private final Set<Integer> newPresses = new HashSet<Integer>();
	private final Set<Integer> latched = new HashSet<Integer>();
	private final Set<Integer> unheld = new HashSet<Integer>();
	private int xWait = 0;
	private int yWait = 0;

	public KeyboardManager(Component component, Map<KeyType, Set<Integer>> keyMap) {
		this.keyMap = keyMap;
		component.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				synchronized (KeyboardManager.this) {
					int code = e.getKeyCode();
					// Auto-repeat sends more presses for a held key, and only the first one counts
					// as new.
					if (!down.add(code))
						return;
					newPresses.add(code);
					// A fresh arrow press ends any wait set by unholdXAxis(ticks) or
					// unholdYAxis(ticks).
					if (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)
						xWait = 0;
					if (code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN)
						yWait = 0;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				synchronized (KeyboardManager.this) {
					down.remove(e.getKeyCode());
					// Releasing ends the unhold, so the next press counts again.
					unheld.remove(e.getKeyCode());
				}
			}
		});
	}

	public synchronized boolean isKeyDown(int code) {
		// A key counts while held, or for the frame after its press, unless it has been unheld
		// since.
		return (down.contains(code) || latched.contains(code)) && !unheld.contains(code);
	}

	public synchronized boolean isKeyDown(KeyType type) {
		// Every type asked about must have an entry in keyMap.
		for (int code : keyMap.get(type)) {
			if (isKeyDown(code))
				return true;
		}
		return false;
	}

	private void unhold(int code) {
		latched.remove(code);
		newPresses.remove(code);
		// Only a key still held needs marking. A released key already counts as up.
		if (down.contains(code))
			unheld.add(code);
	}

	/** The key counts as down again only after it is released and pressed anew */
	public synchronized void unholdKey(KeyType type) {
		for (int code : keyMap.get(type))
			unhold(code);
	}

	private int axis(int negative, int positive) {
		// Both keys held cancel out to 0.
		return (isKeyDown(positive) ? 1 : 0) - (isKeyDown(negative) ? 1 : 0);
	}

	/** @return -1 for left, 1 for right, else 0 */
	public synchronized int keyXAxis() {
		return xWait > 0 ? 0 : axis(KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT);
	}

	/** @return -1 for up, 1 for down, else 0 */
	public synchronized int keyYAxis() {
		return yWait > 0 ? 0 : axis(KeyEvent.VK_UP, KeyEvent.VK_DOWN);
	}

	public synchronized void unholdXAxis() {
		unhold(KeyEvent.VK_LEFT);
		unhold(KeyEvent.VK_RIGHT);
	}

	public synchronized void unholdYAxis() {
		unhold(KeyEvent.VK_UP);
		unhold(KeyEvent.VK_DOWN);
	}

	/** Ignores the horizontal arrows for that many frames, or until one is pressed anew */
	public synchronized void unholdXAxis(int ticks) {
		// Only the latched presses are dropped. A key still held counts again once the wait runs
		// out.
		latched.remove(KeyEvent.VK_LEFT);
		latched.remove(KeyEvent.VK_RIGHT);
		xWait = ticks;
	}

	/** Ignores the vertical arrows for that many frames, or until one is pressed anew */
	public synchronized void unholdYAxis(int ticks) {
		latched.remove(KeyEvent.VK_UP);
		latched.remove(KeyEvent.VK_DOWN);
		yWait = ticks;
	}

	/** Called once a frame */
	public synchronized void tick() {
		// Presses since the last tick count for exactly the next frame. A key pressed and released
		// between ticks is still latched for that one frame.
		latched.clear();
		latched.addAll(newPresses);
		newPresses.clear();
		if (xWait > 0)
			xWait--;
		if (yWait > 0)
			yWait--;
	}
}
