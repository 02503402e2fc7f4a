/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.kernel.model.constraints;

import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

import choco.kernel.model.variables.integer.IntegerVariable;

/**
 * A constraint of a model, posted into a choco-solver model when a solver reads it
 */
public interface Constraint {
	public void post(Model model, Map<IntegerVariable, IntVar> vars);
}
