/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.cp.solver.search.integer.varselector;

import choco.kernel.solver.Solver;

/**
 * Search strategy choice: branch first on the decision variable with the smallest domain
 */
public class MinDomain {
	/**
	 * This stub ignores the solver, unlike Choco 2, whose MinDomain picks among that solver's
	 * variables.
	 */
	public MinDomain(Solver solver) {
	}
}
