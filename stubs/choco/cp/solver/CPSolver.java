/*
 * Replacement for the Choco 2 constraint solver API, written from the calls that model.ai makes;
 * the solving is handed on to choco-solver 4.10.
 */
package choco.cp.solver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solution;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;

import choco.cp.model.CPModel;
import choco.cp.solver.search.integer.varselector.MinDomain;
import choco.kernel.model.constraints.Constraint;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;
import choco.kernel.solver.variables.integer.IntDomainVar;

/**
 * Solver that copies the model it reads into a choco-solver model and solves that
 */
public class CPSolver implements Solver {
	private final Model model = new Model();
	private final Map<IntegerVariable, IntVar> vars = new LinkedHashMap<IntegerVariable, IntVar>();
	private boolean minDomain = false;
	private Solution solution = null;
	private Boolean feasible = null;

	@Override
	public void read(CPModel cpModel) {
		for (IntegerVariable v : cpModel.variables)
			v.toIntVar(model, vars);
		for (Constraint c : cpModel.constraints)
			c.post(model, vars);
	}

	/**
	 * The selector is ignored except as a flag choosing min-domain search in setSearch; Choco 2
	 * installs the given selector itself.
	 */
	@Override
	public void setVarIntSelector(MinDomain selector) {
		minDomain = true;
	}

	private void setSearch() {
		List<IntVar> decisions = new ArrayList<IntVar>();
		for (Map.Entry<IntegerVariable, IntVar> e : vars.entrySet()) {
			if (e.getKey().decision)
				decisions.add(e.getValue());
		}
		if (!decisions.isEmpty()) {
			IntVar[] array = decisions.toArray(new IntVar[0]);
			model.getSolver().setSearch(minDomain ? Search.minDomLBSearch(array) : Search.intVarSearch(array));
		}
		model.getSolver().makeCompleteStrategy(true);
	}

	private Boolean optimize(IntDomainVar objective, boolean maximize) {
		setSearch();
		solution = model.getSolver().findOptimalSolution(objective.var, maximize);
		return feasible = solution != null;
	}

	/**
	 * restart is ignored here and in minimize; in Choco 2 it chooses whether the search restarts
	 * after each solution.
	 */
	@Override
	public Boolean maximize(IntDomainVar objective, boolean restart) {
		return optimize(objective, true);
	}

	@Override
	public Boolean minimize(IntDomainVar objective, boolean restart) {
		return optimize(objective, false);
	}

	@Override
	public Boolean solve() {
		setSearch();
		feasible = model.getSolver().solve();
		solution = feasible ? new Solution(model).record() : null;
		return feasible;
	}

	@Override
	public Boolean isFeasible() {
		return feasible;
	}

	@Override
	public IntDomainVar getVar(IntegerVariable var) {
		IntVar v = vars.get(var);
		return v == null ? null : new IntDomainVar(v, () -> solution);
	}
}
