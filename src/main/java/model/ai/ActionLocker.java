/*
 * Turns the solved plan in a report into issued moves. Units tied to earlier orders are locked in
 * first, then every other unit whose planned attack is not on a defeat target. Each locked unit is
 * sent to the output as a move, with an attack when it has a target, and recorded in the acted
 * set. The base grid factory is then wrapped so that later grids pin those units and keep free
 * units off defeated targets, and a fresh grid is solved from it.
 */
package model.ai;

import choco.Choco;
import choco.cp.solver.CPSolver;
import choco.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import model.Location;
import model.MapActionAcceptor;
import model.ModelFactory;
import model.Unit;
import model.UnitStats;
import model.abilities.SingleTargetAbility;

/**
 * Generates constraint model locking all possible subsequent actions
 * via earlier orders.
 */
class ActionLocker implements IntermediateStep {

	/**
	 * Stateless shared singleton; AIFactory returns it for the lockactors tag.
	 */
	public static final ActionLocker instance = new ActionLocker();
	private ActionLocker() {}

	@Override
	public String blurb(UnitStats u) {
		return "<lockactors>\n";
	}

	@Override
	public AIReturn takeStep(AIReturn report, MapActionAcceptor output) throws InterruptedException {
		// Checked before any work, so a cancelled AI thread stops without issuing moves;
		// isInterrupted leaves the flag set.
		if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
		
		// Holds grid indices: the attacker's position in atkUnitList, its solved target index, and
		// its solved location index in locList.
		class ActedTracker {
			final int actor;
			final int attackWho;
			final int dest;
			ActedTracker(int actor, int attackWho, int dest) {
				super();
				this.actor = actor;
				this.attackWho = attackWho;
				this.dest = dest;
			}
		}
		
		List<ActedTracker> actionOrder = new ArrayList<ActedTracker>();
		// Targets of defeat orders; later grids forbid unlocked units from attacking them.
		HashSet<Unit> defeatedUnits = new HashSet<Unit>();
		
		//generate action ordering
		for (ActionConstraint i : report.orderList) {
			if (i.type == ActionConstraint.Type.defeatUnit) {
				Unit tempUnit = (Unit) i.target;
				defeatedUnits.add(tempUnit);
				// Every attacker whose solved target is this unit is locked, in attacker order,
				// unless its stats are already in the acted set.
				for (int j = 0; j < report.grid.attackWho.length; j++) {
					int atkTarget = report.solution.getVar(report.grid.attackWho[j]).getVal();
					if (atkTarget == report.grid.targUnitMap.get(tempUnit)) {
						int dest = report.solution.getVar(report.grid.unitDests[j]).getVal();
						if (!report.actedUnits.contains(report.grid.atkUnitList.get(j).u.getUnitStats())) {
							actionOrder.add(new ActedTracker(j,atkTarget,dest));
							// This mutates the acted set shared with the incoming report, so later
							// steps see these units as spent.
							report.actedUnits.add(report.grid.atkUnitList.get(j).u.getUnitStats());
						}
					}
				}
			}
			if (i.type == ActionConstraint.Type.moveUnit) {
				// For move orders the target is the attacker's index in atkUnitList, not a Unit.
				Integer unitIndex = (Integer) i.target;
				int atkTarget = report.solution.getVar(report.grid.attackWho[unitIndex]).getVal();
				int dest = report.solution.getVar(report.grid.unitDests[unitIndex]).getVal();
				if (!report.actedUnits.contains(report.grid.atkUnitList.get(unitIndex).u.getUnitStats())) {
					actionOrder.add(new ActedTracker(unitIndex,atkTarget,dest));
					report.actedUnits.add(report.grid.atkUnitList.get(unitIndex).u.getUnitStats());
				}
			}
		}

		//generate constraints for remaining units
		for (int i = 0; i < report.grid.atkUnitList.size(); i++) {
			if (report.actedUnits.contains(report.grid.atkUnitList.get(i).u.getUnitStats()))	continue;
			int atkTarget = report.solution.getVar(report.grid.attackWho[i]).getVal();
			// A solved target index at or past the target count means the unit attacks nobody, so
			// it is left free.
			if (atkTarget >= report.grid.targUnitList.size()) continue;
			// Units aimed at a defeat target that were not locked above stay free here as well.
			if (defeatedUnits.contains(report.grid.targUnitList.get(atkTarget))) continue;
			int dest = report.solution.getVar(report.grid.unitDests[i]).getVal();
			actionOrder.add(new ActedTracker(i,atkTarget,dest));
			report.actedUnits.add(report.grid.atkUnitList.get(i).u.getUnitStats());
		}
		//generate orders for all the acted
		for (ActedTracker i : actionOrder) {
			Location dest = report.grid.locList.get(i.dest);
			UnitStats temp = report.grid.atkUnitList.get(i.actor).u.getUnitStats();
			SingleTargetAbility<Unit> weaponAbil = null;
			UnitStats target = null;
			// A target index equal to the number of targets means a move only, so the ability and
			// target stay null.
			if (i.attackWho != report.grid.targUnitMap.size()) {
				weaponAbil = report.grid.atkUnitList.get(i.actor).u.mainWeapon().abil;
				target = report.grid.targUnitList.get(i.attackWho).getUnitStats();
			}
			// Moves start from the base factory's start location, not from any position reached in
			// an earlier step.
			output.accept(ModelFactory.moveSingleTargetUnit(temp, report.factory.baseVars().getStartLocation(temp), dest, weaponAbil, target));
		}
		
		//generate constraint model for remaining
		/*
		 * run the unlocked model and get all locked actions
		 * add actions as constraints to new unlocked model via special subclass
		 */
		FinalLogicGridFactory baseFactory = report.factory.baseVars();
		// Wraps what baseVars returns, not report.factory itself, and adds the locks on every
		// setUp.
		FinalLogicGridFactory fact = new FinalLogicGridFactory() {
			@Override
			public FinalLogicGrid setUp(List<ActionConstraint> orderList)
					throws InterruptedException {
				FinalLogicGrid ret = baseFactory.setUp(orderList);
				//add constraints for ordered unit
				HashSet<Integer> actors = new HashSet<Integer>();
				for (ActedTracker i : actionOrder) {
					actors.add(i.actor);
					// Equality constraints pin each locked actor to its solved target and
					// destination.
					ret.cpModel.addConstraint(Choco.eq(ret.attackWho[i.actor], Choco.constant(i.attackWho)));
					ret.cpModel.addConstraint(Choco.eq(ret.unitDests[i.actor],Choco.constant(i.dest)));
				}
				//add target restrictions for other units
				for (Unit i : defeatedUnits) {
					for (int j = 0; j < ret.attackWho.length; j++) {
						// Locked actors are exempt, since some of them were locked while attacking
						// a defeated unit.
						if (!actors.contains(j))
							ret.cpModel.addConstraint(Choco.neq(ret.attackWho[j], ret.targUnitMap.get(i)));
					}
				}
				return ret;
			}

			@Override
			public FinalLogicGridFactoryImpl baseVars() {
				return baseFactory.baseVars();
			}
		};
		
		// The fresh grid and solver replace those in the incoming report, while its order list,
		// tasks and acted set carry over.
		FinalLogicGrid grid = fact.setUp(report.orderList);
		Solver s = new CPSolver();
		s.read(grid.cpModel);
		s.solve();
		return new AIReturn(grid, s, fact, report.orderList, report.satisfiedTasks, report.actedUnits);
	}
}
