/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.kernel.model.variables.integer;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.variables.IntVar;

/**
 * An integer variable of a model; its domain may be narrowed before a solver reads it
 */
public class IntegerVariable implements IntegerExpressionVariable {
	/** Largest domain listed value by value */
	private static final int ENUMERATED_LIMIT = 1 << 16;

	private final String name;
	private int lb;
	private int ub;
	private final TreeSet<Integer> removed = new TreeSet<Integer>();
	private final boolean bound;
	public final boolean decision;

	public IntegerVariable(String name, int lb, int ub, String... options) {
		this.name = name;
		this.lb = lb;
		this.ub = ub;
		this.bound = Arrays.asList(options).contains("cp:bound");
		this.decision = !Arrays.asList(options).contains("cp:no_decision");
	}

	public void removeVal(int val) {
		removed.add(val);
		while (lb <= ub && removed.contains(lb))
			lb++;
		while (ub >= lb && removed.contains(ub))
			ub--;
	}

	public boolean canBeEqualTo(int val) {
		return val >= lb && val <= ub && !removed.contains(val);
	}

	public void setUppB(int val) {
		ub = Math.min(ub, val);
	}

	@Override
	public IntVar toIntVar(Model model, Map<IntegerVariable, IntVar> vars) {
		IntVar ret = vars.get(this);
		if (ret != null)
			return ret;
		if (lb > ub)
			ret = model.intVar(name, new int[0]);
		else if (lb == ub)
			ret = lb == 0 || lb == 1 ? model.boolVar(name, lb == 1) : model.intVar(name, lb);
		else if (lb == 0 && ub == 1)
			ret = model.boolVar(name);
		else if (bound || (long) ub - lb >= ENUMERATED_LIMIT) {
			ret = model.intVar(name, lb, ub, true);
			for (int val : removed.subSet(lb, ub))
				model.arithm(ret, "!=", val).post();
		} else {
			ret = model.intVar(name, java.util.stream.IntStream.rangeClosed(lb, ub)
					.filter(this::canBeEqualTo).toArray());
		}
		vars.put(this, ret);
		return ret;
	}
}
