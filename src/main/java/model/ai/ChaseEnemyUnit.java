/*
 * Sends one unit toward the start location of the enemy whose name equals targName, but only when
 * the unit attacks nobody in the current solution and that enemy is not yet counted as defeated.
 * setUp must run first so currUnit is set and has an index in atkUnitMap; the actual movement is
 * delegated to ChaseNearest.approachLocation.
 */
package model.ai;

import choco.kernel.solver.variables.integer.IntDomainVar;

import model.MapActionAcceptor;
import model.Unit;
import model.UnitStats;
import model.tasks.Condition;
import model.tasks.DefeatUnitCond;

/**
 * An {@link PersonalStep} which directs the unit in question to go engage a particular named enemy.
 *   
 */
public class ChaseEnemyUnit implements PersonalStep {

	private UnitStats currUnit;
	private final String targName;
	
	/**
	 * Another trivial instance of a {@link PersonalStep}.
	 */
	public ChaseEnemyUnit(String targName) {
		this.targName = targName;
	}
	
	@Override
	public void setUp(UnitStats u) {
		currUnit = u;
	}
	@Override
	public String blurb(UnitStats u) {
		return new StringBuilder("<approach_enemy> ").append(this.targName).append("\n").toString();
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		int unitIndex = report.grid.atkUnitMap.get(currUnit);
		IntDomainVar iv = report.solution.getVar(report.grid.attackWho[unitIndex]);
		// An attackWho value equal to targUnitList.size() marks "attacks nobody"; a unit that
		// already has a target is left as the solution has it.
		if (iv != null && iv.getVal() != report.grid.targUnitList.size()) {
			return report;
		}
		FinalLogicGridFactoryImpl fact = report.factory.baseVars();
		UnitStats targetUnit = null;
		// The first name match wins; with no match the report comes back unchanged.
		for (int i = 0; i < report.grid.targUnitList.size(); i++) {
			Unit u = report.grid.targUnitList.get(i);
			if (u.getName().equals(this.targName)) {
				targetUnit = u.getUnitStats();
				break;
			}
		}
		if (targetUnit == null) {
			//TODO: log this
			return report;
		}
		if (!report.satisfiedTasks.satisfies(DefeatUnitCond.getInstance(targetUnit), Condition.SatisfyInfo.noMover)) {
			// The goal is the enemy's start location from the base factory, not where the solver
			// plans to move it.
			return ChaseNearest.approachLocation(report, fact.getStartLocation(targetUnit), unitIndex);
		}
		return report;
	}
	

}
