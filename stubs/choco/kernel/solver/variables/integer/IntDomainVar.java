/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.kernel.solver.variables.integer;

import java.util.function.Supplier;

import org.chocosolver.solver.Solution;
import org.chocosolver.solver.variables.IntVar;

/**
 * A variable as a solver holds it; its value is the one of the solver's last solution
 */
public class IntDomainVar {
	public final IntVar var;
	private final Supplier<Solution> solution;

	public IntDomainVar(IntVar var, Supplier<Solution> solution) {
		this.var = var;
		this.solution = solution;
	}

	/**
	 * @return Value in the last solution found, or the lower bound when none was
	 */
	public int getVal() {
		Solution sol = solution.get();
		return sol == null ? var.getLB() : sol.getIntVal(var);
	}
}
