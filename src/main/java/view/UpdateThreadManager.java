package view;

import java.util.concurrent.Semaphore;

/**
 * Strict turn-taking between a screen's game loop thread and its update thread:
 * only one of the two runs at a time.
 */
public class UpdateThreadManager {
	/**
	 * Both start with no permits, so each thread blocks until the other hands over, and only one
	 * of them runs at a time.
	 */
	private final Semaphore updateTurn = new Semaphore(0);
	private final Semaphore gameTurn = new Semaphore(0);

	/** Waits for the update thread's first turn */
	public void updateThreadStart() throws InterruptedException {
		updateTurn.acquire();
	}

	/** Gives the update thread one turn and waits until it hands back */
	public void gameThreadToUpdateThread() throws InterruptedException {
		// Released before acquiring, so the update thread runs one step while the game thread
		// waits.
		updateTurn.release();
		gameTurn.acquire();
	}

	/** Hands back to the game thread and waits for the next frame */
	public void updateThreadToGameThread() throws InterruptedException {
		// The same order mirrored: the game thread runs on while this thread waits for the next
		// frame.
		gameTurn.release();
		updateTurn.acquire();
	}
}
