package model.ai;

import choco.Choco;
import choco.cp.model.CPModel;
import choco.cp.solver.search.integer.varselector.MinDomain;
import choco.kernel.model.variables.integer.IntegerExpressionVariable;
import choco.kernel.model.variables.integer.IntegerVariable;
import choco.kernel.solver.Solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.BattleMap;
import model.CombatResults;
import model.Location;
import model.Unit;
import model.UnitStats;
import model.abilities.AbilityInverseTargeter;
import model.abilities.SingleTargetAbility;
import model.paths.PathTracker;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DefeatUnitChange;

//TODO: enable hurting any unscheduled units with any type of attack

// Would be nice to have another thing I was thinking that
// might break the algorithm if there were too much information
// which is to make it easy to just fake one's own death. . .
// e.g. for AIs without revivals or anything that makes their death physically impossible

public class FinalLogicGrid {
	/**
	 * Constraint model choosing, for each attacking unit, a destination (unitDests) and a target
	 * (attackWho).
	 */
	CPModel cpModel = new CPModel();

	HashMap<Location, Integer> locMap;
	ArrayList<Location> locList;
	HashMap<UnitStats, Integer> atkUnitMap;
	ArrayList<AttackingUnit> atkUnitList;
	ArrayList<Set<Location>> atkUnitReachableLocs;
	HashMap<Unit, Integer> targUnitMap;
	ArrayList<Unit> targUnitList;

	// Define the map
	IntegerVariable[] attackWho;
	/**
	 * unitDests[i] is an index into locList.
	 */
	IntegerVariable [] unitDests;


	IntegerExpressionVariable[] hpExpVars;
	//WARNING: There may be some weirdness with how the hpVar works
	IntegerVariable [] hpVars;
	IntegerVariable[][] atLoc;
	/**
	 * boolAttackWhoVars[i][j] is indexed target first. It is 1 exactly when attackWho[j] equals i.
	 */
	IntegerVariable[][] boolAttackWhoVars;
	// damage[i][j]: what attacker j deals to target i
	int[][] damage;

	// This is mainly to cut down on the need for repeated reasoning later.
	AccomplishmentConjunction satisfiedTasks;



	/**
	 * A structure containing a well positioned player unit that may be in a unit group. (Everything except
	 * for AI units in the solver that are in unit groups needs to be delegated to outside methods for parsing
	 * the information.
	 *
	 */
	public static class AttackingUnit {
		//Have to parse whether the unit is in a unit group outside
		Unit u;
		PathTracker pt;
		Location startLoc;
		public AttackingUnit(Unit u, PathTracker pt, Location startLoc) {
			this.u = u;
			this.pt = pt;
			this.startLoc = startLoc;
		}
	}

	/**
	 * Only usable through setUp for the FinalLogicGridFactoryImpl
	 * @param factory factory (specifically superclass) to get the initialization data from
	 */
	public FinalLogicGrid(FinalLogicGridFactoryImpl factory) {
		// These fields are the factory's own collections, not copies, so later changes through the
		// factory show up here.
		this.locMap = factory.locMap;
		this.locList = factory.locList;
		this.atkUnitMap = factory.atkUnitMap;
		this.atkUnitList = factory.atkUnitList;
		this.atkUnitReachableLocs = factory.atkUnitReachableLocs;
		this.targUnitMap = factory.targUnitMap;
		this.targUnitList = factory.targUnitList;

	}

	/**
	 * Method to set up the FinalLogicGrid with everything that will stay the same over the turn.
	 *
	 * @param map BattleMap of tiles and occupied units
	 * @param doneTasks accomplishments that have already been completed during the current turn
	 */
	public void setUp(BattleMap map, AccomplishmentConjunction doneTasks, List<ActionConstraint> orderList) {
		// Set up an array of all of the destinations.
		unitDests = Choco.makeIntVarArray("unit_dests", atkUnitList.size(), 0, locList.size() - 1);
		// Remove from each destination domain every location index outside that unit's reachable
		// set.
		for (int i=0; i < atkUnitList.size(); i++) {
			Set<Location> set = atkUnitReachableLocs.get(i);
			for (int j=0; j < locList.size(); j++) {
				if (!set.contains(locList.get(j))) {
					unitDests[i].removeVal(j);
				}
			}
		}
		cpModel.addVariables(unitDests);
		// No two attacking units may end on the same square.
		cpModel.addConstraint(Choco.allDifferent(unitDests));

		//// Now specify what units are interacting with what
		// once finished these will contain the index of the unit that each unit is attacking
		attackWho = Choco.makeIntVarArray("attack_who", atkUnitList.size(), 0, targUnitList.size());
		// The domain is 0..targUnitList.size() inclusive. The top value means the unit attacks
		// nobody.
		cpModel.addVariables(attackWho);

		//This will get the health of each of the units at the end of all of the attacks aimed at it
		//I feel like maybe I should go with the more straightforward approach and just multiply each
		//bool vars by the impact on the unit it's attacking in the same way the boolean var
		//structure uses a whole extra layer of variables. Could have a matrix of units to attack
		//that only includes possible links (based on where the unit can move).

		//Also, might also need to support attacks that change the friendly unit. . .
		//though mezes would be best handled with a targeting AI. . .

		boolAttackWhoVars = new IntegerVariable[targUnitList.size()][];

		hpVars = new IntegerVariable[targUnitList.size()];
		damage = new int[targUnitList.size()][];
		for (int i=0; i<targUnitList.size(); i++) {
			int[] damageints = damage[i] = new int[atkUnitList.size()];
			Arrays.fill(damageints, Integer.MIN_VALUE/100);
			boolAttackWhoVars[i] = Choco.makeIntVarArray("bool" + Integer.toString(i), atkUnitList.size(), 0, 1
					, "cp:no_decision");
			for (int j=0; j < atkUnitList.size(); j++) {
				// Links the 0/1 variable to "attacker j targets i", so the scalar product below
				// only counts damage from units aiming at target i.
				cpModel.addConstraint(Choco.boolChanneling(boolAttackWhoVars[i][j], attackWho[j], i));
			}
			Unit defender = targUnitList.get(i);

			for (int j=0; j < atkUnitList.size(); j++) {
				damageints[j] = CombatResults.findDamage(atkUnitList.get(j).u, defender, 0,0
						, atkUnitList.get(j).u.mainWeapon().abil.attackTypes(), doneTasks).damage;
			}
			// Remaining HP is clamped to the range 0..starting HP. Example: HP 20 hit by attackers
			// dealing 8 and 15 gives max(0, 20 - 23) = 0.
			hpVars[i] = Choco.makeIntVar("hpVar" + Integer.toString(i)
					, 0, targUnitList.get(i).getHP(), "cp:bound", "cp:no_decision");

			// Remaining HP is the starting HP minus the damage of every unit attacking this target
			cpModel.addConstraint(Choco.eq(Choco.max(Choco.constant(0)
					, Choco.minus(Choco.constant(targUnitList.get(i).getHP())
							, Choco.scalar(damageints, boolAttackWhoVars[i])))
					, hpVars[i]));
		}
		cpModel.addVariables(hpVars);
		//This seems most efficient. Have a matrix with each coordinate of the grid as a row and row items indicating the unit index

		atLoc = new IntegerVariable[atkUnitList.size()][];

		for (int i=0; i<atkUnitList.size(); i++) {
			// atLoc[i][j] is 1 exactly when unit i ends on location j. Locations already removed
			// from unitDests[i] are fixed at 0 instead of being channelled.
			atLoc[i] = Choco.makeIntVarArray("atLoc_" + i, locList.size(), 0, 1, "cp:no_decision");
			for (int j=0; j<locList.size(); j++) {
				if (unitDests[i].canBeEqualTo(j)) {
					cpModel.addConstraint(Choco.boolChanneling(atLoc[i][j], unitDests[i], j));
				}else {
					atLoc[i][j].setUppB(0);
				}
			}
		}

		// Reach and end-on checks below use satisfiedTasks, which gains a DefeatUnitChange for
		// each defeatUnit constraint in orderList order. Later checks therefore treat those
		// targets as defeated.
		satisfiedTasks = doneTasks.copy();

		Set<Unit> defeatSet = new HashSet<Unit>();
		// couples.get(j) lists the allowed {attackWho value, location index} pairs for unit j.
		// feasPairAC below permits only these pairs.
		ArrayList<ArrayList<int[]>> couples = new ArrayList<ArrayList<int[]>>();
		for (int i=0; i < atkUnitList.size(); i++) {
			couples.add(new ArrayList<int[]>());
		}
		// Better do this bit of linking up where the units can attack,
		// then leave the rest to be filled in elsewhere. . .
		// (Guard against units trying to attack the same target under conditionals)
		for (ActionConstraint i : orderList) {
			// For each defeatUnit constraint, collect every square from which each unit can reach
			// and hit the target. Then require that target's HP to end at 0.
			if(i.type == ActionConstraint.Type.defeatUnit) {
				Unit tempUnit = (Unit)i.target;
				for (int j = 0; j < atkUnitList.size(); j++) {
					PathTracker pt = atkUnitList.get(j).pt;
					Unit unit_j = atkUnitList.get(j).u;
					Condition.SatisfyInfo satInfo = new Condition.SatisfyInfo(unit_j.getUnitStats());
					Location auLoc = map.getLocation(unit_j.getUnitStats());
					SingleTargetAbility<Unit> abil = unit_j.mainWeapon().abil;
					AbilityInverseTargeter inverseTarg;
					inverseTarg = abil.setUpInverseTargeting(map, unit_j, tempUnit, auLoc);
					for (Location k : atkUnitReachableLocs.get(j)) {
						if ((pt.getSquare(k.subtractLocation(auLoc)).reachReqs(unit_j.getMove(satisfiedTasks))
								.isSatisfiedBy(satisfiedTasks, satInfo))&&(inverseTarg.inverseCheckSource(k, satisfiedTasks))&&
								(map.getTile(k).canEndOn(unit_j, satisfiedTasks))) {
							couples.get(j).add(new int[]{targUnitMap.get(tempUnit),locMap.get(k)});
						}
					}
				}
				// For now, enforce respect for DefeatUnit action constraints
				cpModel.addConstraint(Choco.eq(hpVars[targUnitMap.get(tempUnit)], Choco.constant(0)));
				// Need accomplishments to defeat the unit to be considered done.
				satisfiedTasks.addChange(new DefeatUnitChange(tempUnit.getUnitStats()));
				// Targets in defeatSet are skipped in the next loop, since their pairs were
				// already added here.
				defeatSet.add(tempUnit);
			}
		}
		// Better figure out each location the units can attack. . .
		for (int j = 0; j < atkUnitList.size(); j++) {
			PathTracker pt = atkUnitList.get(j).pt;
			Unit unit_j = atkUnitList.get(j).u;
			Condition.SatisfyInfo satInfo = new Condition.SatisfyInfo(unit_j.getUnitStats());
			Location auLoc = atkUnitList.get(j).startLoc;
			//has to be applied to ids of units that can receive damage and enemy units that can restore HP
			SingleTargetAbility<Unit> abil = unit_j.mainWeapon().abil;
			for (Unit i : targUnitList) {
				if(!defeatSet.contains(i)) {
					AbilityInverseTargeter inverseTarg;
					inverseTarg = abil.setUpInverseTargeting(map, unit_j, i, auLoc);
					for (Location k : atkUnitReachableLocs.get(j)) {
						if ((pt.getSquare(k.subtractLocation(auLoc)).reachReqs(unit_j.getMove(satisfiedTasks))
								.isSatisfiedBy(satisfiedTasks, satInfo))&&(map.getTile(k).canEndOn(unit_j, satisfiedTasks))&&(inverseTarg.inverseCheckSource(k, satisfiedTasks))) {
							couples.get(j).add(new int[]{targUnitMap.get(i),locMap.get(k)});
						}
					}
				}
			}
		}
		// Each unit may also just move somewhere without attacking
		for (int j = 0; j < atkUnitList.size(); j++) {
			PathTracker pt = atkUnitList.get(j).pt;
			Unit unit_j = atkUnitList.get(j).u;
			Condition.SatisfyInfo satInfo = new Condition.SatisfyInfo(unit_j.getUnitStats());
			Location auLoc = map.getLocation(unit_j.getUnitStats());
			// targUnitList.size() is the "no target" value of attackWho. Any reachable square a
			// unit can end on is allowed with it.
			int i = targUnitList.size(); // couples.get(j) is best understood to be a list of validly configured targUnit-Location pairs
			for (Location k : atkUnitReachableLocs.get(j)) {
				if ((pt.getSquare(k.subtractLocation(auLoc)).reachReqs(unit_j.getMove(satisfiedTasks))
						.isSatisfiedBy(satisfiedTasks, satInfo))&&(map.getTile(k).canEndOn(unit_j, satisfiedTasks))) {
					couples.get(j).add(new int[]{i,locMap.get(k)});
				}
			}

			// A unit with an empty couples list leaves the whole model without a solution.
			cpModel.addConstraint(Choco.feasPairAC(attackWho[j], unitDests[j], couples.get(j)));
		}
	}

	/**
	 * Utility method for selecting a good choco variable search strategy. Maybe put this in the interface?
	 *
	 * @param s solver to apply the strategy to
	 */
	public static void searchStrat(Solver s) {
		// Branch first on the variable with the smallest remaining domain.
		s.setVarIntSelector(new MinDomain(s));
	}






}
