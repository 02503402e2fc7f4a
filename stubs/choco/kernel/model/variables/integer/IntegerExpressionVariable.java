/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.kernel.model.variables.integer;

import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

/**
 * An integer expression of a model, turned into a choco-solver variable when a solver reads it
 */
public interface IntegerExpressionVariable {
	public IntVar toIntVar(Model model, Map<IntegerVariable, IntVar> vars);
}
