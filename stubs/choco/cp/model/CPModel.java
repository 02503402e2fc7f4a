/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.cp.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;

/**
 * A model: variables and the constraints between them
 */
public class CPModel {
	public final Set<IntegerVariable> variables = new LinkedHashSet<IntegerVariable>();
	public final List<Constraint> constraints = new ArrayList<Constraint>();

	public void addVariables(IntegerVariable... vars) {
		for (IntegerVariable v : vars)
			variables.add(v);
	}

	public void addConstraint(Constraint c) {
		constraints.add(c);
	}

	public void removeConstraint(Constraint c) {
		constraints.remove(c);
	}
}
