/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.kernel.solver;

import choco.cp.model.CPModel;
import choco.cp.solver.search.integer.varselector.MinDomain;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.variables.integer.IntDomainVar;

/**
 * Solves a model as it stood when it was read
 */
public interface Solver {
	public void read(CPModel model);

	public void setVarIntSelector(MinDomain selector);

	public Boolean maximize(IntDomainVar objective, boolean restart);

	public Boolean minimize(IntDomainVar objective, boolean restart);

	public Boolean solve();

	public Boolean isFeasible();

	/**
	 * @return The solver's variable for the model's, or null when the model read held no such variable
	 */
	public IntDomainVar getVar(IntegerVariable var);
}
