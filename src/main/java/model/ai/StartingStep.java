package model.ai;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * Begins a step chain: unlike steps taking an AIReturn, it gets only the factory and must build
 * its own grid, order list and satisfied tasks.
 */
interface StartingStep {
	/** textual blurb of the step. */
	public String blurb(UnitStats u);

	/**
	 * takes an AI step, floating on top of the given FinalLogicGrid.
	 * the grid need not be normalized -- indeed, it likely won't
	 * be.  This is simply a fresh grid still containing all the
	 * spam holds generated in the factory setUp().
	 * 
	 * The output is not the final order, but rather a set of
	 * temporary values.  These values may be manipulated by followup
	 * optimizers (as a given optimizing goal isn't guaranteed to
	 * be optimal towards another goal), but it should end with a
	 * normalized grid and a solution to the constraints.
	 * @throws InterruptedException if the current thread is interrupted
	 */
	public abstract AIReturn takeStep(FinalLogicGridFactory factory,
			MapActionAcceptor output) throws InterruptedException;
}
