package model.ai;

import choco.kernel.solver.Solver;

import java.util.List;
import java.util.Set;

import model.UnitStats;
import model.tasks.AccomplishmentConjunction;

/**
 * Passed from step to step: the grid, the solver holding its solution, the factory that rebuilds
 * the grid, the orders to follow, the tasks met and the units that have acted. The constructor
 * stores references, so a step that mutates actedUnits changes it for every holder.
 */
class AIReturn {
	FinalLogicGrid grid;
	FinalLogicGridFactory factory;
	Solver solution;
	List<ActionConstraint> orderList;
	AccomplishmentConjunction satisfiedTasks;
	Set<UnitStats> actedUnits;
	
	/**
	 * 
	 * @param outputModel Grid produced by this step
	 * @param finalSol Outcome of this step
	 * @param factory Factory used to create the grid; used for baseline behavior
	 * @param orderList List of orders that must be followed
	 */
	public AIReturn(FinalLogicGrid outputModel, Solver finalSol, 
					FinalLogicGridFactory factory, List<ActionConstraint> orderList,
					AccomplishmentConjunction satisfiedTasks, Set<UnitStats> actedUnits) {
		super();
		this.grid = outputModel;
		this.solution = finalSol;
		this.factory = factory;
		this.orderList = orderList;
		this.satisfiedTasks = satisfiedTasks;
		this.actedUnits = actedUnits;
	}

	
}
