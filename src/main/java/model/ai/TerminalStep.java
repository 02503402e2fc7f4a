package model.ai;

import model.MapActionAcceptor;
import model.UnitStats;

/**
 * Ends a step chain: it receives the final report and returns nothing, so no later step follows.
 */
interface TerminalStep {
	/** textual blurb of the step. */
	public String blurb(UnitStats u);
	
	/**
	 * executes the final actions.  This should not attempt to
	 * perform any constraint optimization or relaxation; starting
	 * and intermediate steps are responsible for those.
	 * @throws InterruptedException if the current thread is interrupted
	 */
	void takeStep(AIReturn order, MapActionAcceptor output) throws InterruptedException;
}
