package model.ai;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import model.Location;
import model.MapActionAcceptor;
import model.ModelFactory;
import model.Unit;
import model.UnitStats;
import model.abilities.SingleTargetAbility;

// FIXME:
// The current strategy for getting this algorithm working is
// as follows:

// 0. Got infinite locations and units to handle!

// 1. Update this thing to provide the unit ordering to the
// ActionConstraints class.

// 2. Add to ActionConstraints a method that will transparently
// handle both the initialization phase and the while loop with minimal
// interference from the external class.

// 3. Then. . . figure out something that can check how the library
// handles it if it's got another turn based thing where there are
// constraints on who can kill what.

// FIXME: terminalSteps are a bit dodgy

/**
 * Singleton AI step that sorts through all of the targets and attacking armies
 * to find the optimal configuration to meet the player's needs. Eventually
 * should find a configuration of one's team of units and the enemies that they
 * will attack.
 *
 */
class FinalStep implements TerminalStep {
	// Don't need stateful information because I'm designing this not to
	// do any reasoning. . . But might want to pass in persistent information
	// just to make sure the changes have stopped being made
	public static FinalStep instance = new FinalStep();

	/**
	 * Only the shared instance exists.
	 */
	private FinalStep() {
	}

	@Override
	public String blurb(UnitStats u) {
		return "";
	}

	@Override
	public void takeStep(AIReturn report, MapActionAcceptor output) {

		List<FinalLogicGrid.AttackingUnit> actionOrder = new ArrayList<FinalLogicGrid.AttackingUnit>();
		HashSet<Unit> defeatedUnits = new HashSet<Unit>();
		// attackers whose target falls to the attacks ordered before theirs; they only move
		HashSet<FinalLogicGrid.AttackingUnit> spareAttackers = new HashSet<FinalLogicGrid.AttackingUnit>();
		// Action order is: attackers of defeatUnit targets in orderList order, then other
		// attackers, then units that only move.
		for (ActionConstraint i : report.orderList) {
			// FIXME: run through attackWho by target and
			// return that sublist as the action order
			if (i.type == ActionConstraint.Type.defeatUnit) {
				// Special support for DefeatUnit ActionConstraints
				Unit tempUnit = (Unit)i.target;
				defeatedUnits.add(tempUnit);
				int hpLeft = tempUnit.getHP();
				for (int j=0; j<report.grid.attackWho.length; j++) {
					if ((report.solution.getVar(report.grid.attackWho[j]).getVal() == report.grid.targUnitMap.get(tempUnit))&&
							(!report.actedUnits.contains(report.grid.atkUnitList.get(j).u.getUnitStats()))) {
						// hpLeft is checked before subtracting, so the hit that brings it to 0
						// still happens, and only later attackers just move. Example: HP 10 with
						// hits of 6, 6, 6 gives 10 then 4 then -2, so the third attacker is spare.
						if (hpLeft <= 0)
							spareAttackers.add(report.grid.atkUnitList.get(j));
						hpLeft -= report.grid.damage[report.grid.targUnitMap.get(tempUnit)][j];
						actionOrder.add(report.grid.atkUnitList.get(j));
					}
				}

			}
		}

		for (int i=0; i<report.grid.atkUnitList.size(); i++) {
			if (!report.actedUnits.contains(report.grid.atkUnitList.get(i).u.getUnitStats())) {
				int temp = report.solution.getVar(report.grid.attackWho[i]).getVal();
				// Targets handled above are skipped so their attackers are not listed twice.
				if((temp < report.grid.targUnitList.size())&&(!defeatedUnits.contains(report.grid.targUnitList.get(temp)))) {
					actionOrder.add(report.grid.atkUnitList.get(i));
				}
			}
		}

		// Will throw the units that aren't attacking on at the end
		for (int j=0; j<report.grid.attackWho.length; j++) {
			// attackWho equal to targUnitList.size() means no attack. These units go last.
			if ((report.solution.getVar(report.grid.attackWho[j]).getVal() == report.grid.targUnitList.size())&&
					(!report.actedUnits.contains(report.grid.atkUnitList.get(j).u.getUnitStats()))) {
				actionOrder.add(report.grid.atkUnitList.get(j));
			}
		}

		//FIXME: Need to figure out where this method of implementing terminal
		// AIReturns is going to wind up
		for (FinalLogicGrid.AttackingUnit i : actionOrder) {
			Location dest = report.grid.locList.get(report.solution.getVar(report.grid.unitDests[report.grid.atkUnitMap.get(i.u.getUnitStats())]).getVal());
			int targetIndex = report.solution.getVar(report.grid.attackWho[report.grid.atkUnitMap.get(i.u.getUnitStats())]).getVal();
			UnitStats temp = i.u.getUnitStats();
			SingleTargetAbility<Unit> weaponAbil = null;
			UnitStats target = null;
			// Units that only move pass a null ability and a null target.
			if (targetIndex!=report.grid.targUnitMap.size() && !spareAttackers.contains(i)) {
				weaponAbil = i.u.mainWeapon().abil;
				target = report.grid.targUnitList.get(targetIndex).getUnitStats();
			}
			output.accept(ModelFactory.moveSingleTargetUnit(
					temp
					, report.factory.baseVars().getStartLocation(temp)
					, dest
					, weaponAbil
					, target));
		}

	}

}
