/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco;

import java.util.List;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.constraints.extension.Tuples;
import org.chocosolver.solver.variables.BoolVar;
import org.chocosolver.solver.variables.IntVar;

import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerExpressionVariable;
import choco.kernel.model.variables.integer.IntegerVariable;

/**
 * Builds the variables, expressions and constraints of a model
 */
public class Choco {

	public static IntegerVariable makeIntVar(String name, int lb, int ub, String... options) {
		return new IntegerVariable(name, lb, ub, options);
	}

	public static IntegerVariable[] makeIntVarArray(String name, int n, int lb, int ub, String... options) {
		IntegerVariable[] ret = new IntegerVariable[n];
		for (int i = 0; i < n; i++)
			ret[i] = makeIntVar(name + "_" + i, lb, ub, options);
		return ret;
	}

	public static IntegerExpressionVariable constant(int value) {
		// Unlike Choco 2, where constant gives one constant variable object, each conversion here
		// makes a new fixed choco-solver variable, so a constant used in two constraints becomes
		// two variables.
		return (model, vars) -> model.intVar(value);
	}

	private static IntVar[] toIntVars(IntegerExpressionVariable[] exps, Model model, Map<IntegerVariable, IntVar> vars) {
		IntVar[] ret = new IntVar[exps.length];
		for (int i = 0; i < exps.length; i++)
			ret[i] = exps[i].toIntVar(model, vars);
		return ret;
	}

	/** A variable for a result between the given bounds, kept within what choco-solver allows */
	private static IntVar result(Model model, long lb, long ub) {
		return model.intVar((int) Math.max(lb, IntVar.MIN_INT_BOUND), (int) Math.min(ub, IntVar.MAX_INT_BOUND), true);
	}

	public static IntegerExpressionVariable sum(IntegerExpressionVariable... exps) {
		int[] coeffs = new int[exps.length];
		java.util.Arrays.fill(coeffs, 1);
		return scalar(coeffs, exps);
	}

	public static IntegerExpressionVariable scalar(int[] coeffs, IntegerExpressionVariable[] exps) {
		return (model, vars) -> {
			IntVar[] x = toIntVars(exps, model, vars);
			long lb = 0, ub = 0;
			for (int i = 0; i < x.length; i++) {
				lb += Math.min((long) coeffs[i] * x[i].getLB(), (long) coeffs[i] * x[i].getUB());
				ub += Math.max((long) coeffs[i] * x[i].getLB(), (long) coeffs[i] * x[i].getUB());
			}
			IntVar ret = result(model, lb, ub);
			model.scalar(x, coeffs, "=", ret).post();
			return ret;
		};
	}

	public static IntegerExpressionVariable minus(IntegerExpressionVariable a, IntegerExpressionVariable b) {
		return scalar(new int[] {1, -1}, new IntegerExpressionVariable[] {a, b});
	}

	public static IntegerExpressionVariable mult(IntegerExpressionVariable a, IntegerExpressionVariable b) {
		return (model, vars) -> {
			IntVar x = a.toIntVar(model, vars);
			IntVar y = b.toIntVar(model, vars);
			long[] corners = {(long) x.getLB() * y.getLB(), (long) x.getLB() * y.getUB(),
					(long) x.getUB() * y.getLB(), (long) x.getUB() * y.getUB()};
			IntVar ret = result(model, java.util.Arrays.stream(corners).min().getAsLong(),
					java.util.Arrays.stream(corners).max().getAsLong());
			model.times(x, y, ret).post();
			return ret;
		};
	}

	public static IntegerExpressionVariable max(IntegerExpressionVariable a, IntegerExpressionVariable b) {
		return max(new IntegerExpressionVariable[] {a, b});
	}

	public static IntegerExpressionVariable max(IntegerExpressionVariable[] exps) {
		return (model, vars) -> {
			IntVar[] x = toIntVars(exps, model, vars);
			long lb = Long.MIN_VALUE, ub = Long.MIN_VALUE;
			for (IntVar v : x) {
				lb = Math.max(lb, v.getLB());
				ub = Math.max(ub, v.getUB());
			}
			IntVar ret = result(model, lb, ub);
			model.max(ret, x).post();
			return ret;
		};
	}

	public static Constraint eq(IntegerExpressionVariable a, IntegerExpressionVariable b) {
		return (model, vars) -> model.arithm(a.toIntVar(model, vars), "=", b.toIntVar(model, vars)).post();
	}

	public static Constraint eq(IntegerExpressionVariable a, int b) {
		return (model, vars) -> model.arithm(a.toIntVar(model, vars), "=", b).post();
	}

	public static Constraint neq(IntegerExpressionVariable a, IntegerExpressionVariable b) {
		return (model, vars) -> model.arithm(a.toIntVar(model, vars), "!=", b.toIntVar(model, vars)).post();
	}

	public static Constraint neq(IntegerExpressionVariable a, int b) {
		return (model, vars) -> model.arithm(a.toIntVar(model, vars), "!=", b).post();
	}

	/** b is 1 exactly when x equals j */
	public static Constraint boolChanneling(IntegerVariable b, IntegerVariable x, int j) {
		return (model, vars) -> model.reifyXeqC(x.toIntVar(model, vars), j, (BoolVar) b.toIntVar(model, vars));
	}

	/** (x, y) is one of the allowed pairs */
	public static Constraint feasPairAC(IntegerVariable x, IntegerVariable y, List<int[]> allowedPairs) {
		return (model, vars) -> {
			Tuples tuples = new Tuples(true);
			for (int[] pair : allowedPairs)
				tuples.add(pair);
			model.table(x.toIntVar(model, vars), y.toIntVar(model, vars), tuples).post();
		};
	}

	public static Constraint member(IntegerVariable x, int[] values) {
		return (model, vars) -> model.member(x.toIntVar(model, vars), values).post();
	}

	public static Constraint allDifferent(IntegerVariable... x) {
		return (model, vars) -> model.allDifferent(toIntVars(x, model, vars)).post();
	}
}
