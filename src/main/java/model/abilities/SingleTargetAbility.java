/*
 * The contract for abilities aimed at one entity of type T, which in the implementations shown is
 * either a Tile or a Unit. The targeters built by setUpTargeting and setUpInverseTargeting receive
 * the ability itself, and its canTarget, inRange and splash methods answer per-location questions
 * for them. activate carries out the effect on the map. totalUseCheck validates a complete use
 * against an AccomplishmentConjunction.
 */
package model.abilities;

import java.util.Set;

import model.BattleMap;
import model.CombatResults;
import model.LOSTracker;
import model.Location;
import model.Unit;
import model.status.AffectedEntity;
import model.tasks.AccomplishmentConjunction;

public interface SingleTargetAbility<T extends AffectedEntity<T>> extends Ability {
	
	/**
	 * Builds the forward targeter for an actor standing at current. actorStart is passed through
	 * for checks that compare against where the actor began.
	 */
	AbilityTargeter<T> setUpTargeting(BattleMap map, Unit actor, Location current, Location actorStart);
	
	AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, T target, Location actorStart);
	
	boolean canTarget(BattleMap map, Unit actor, T target);
	
	/**
	 * Tells whether loc lies in the area affected when centerTargetCrtr is the chosen target.
	 * getsSplashedLoc and getsSplashedUnit separately say whether a location or a unit there is
	 * affected.
	 */
	boolean inSplash(BattleMap map, Unit actor, Location startLoc, T centerTargetCrtr, Location loc);
	
	boolean getsSplashedLoc(BattleMap map, Unit actor, Location start, T centerTargetCrtr, Location secondTarg);
	
	boolean getsSplashedUnit(BattleMap map, Unit actor, Location start, 
			T centerTargetCrtr, Unit secondTarg);
	
	boolean inRange(BattleMap map, Unit actor, Location start, Location target, 
			LOSTracker tracker);
	
	void activate(BattleMap map, Unit actor, Location start, T centerTargetCrtr);
	
	boolean totalUseCheck(Unit actor, Location source, T target, Location actorStart, AccomplishmentConjunction doneTasks);
	
	/**
	 * Reports whether the targeter should show LOS results for this ability. returnsRange does the
	 * same for range results.
	 */
	boolean returnsLOS();
	
	boolean returnsRange();
	
	float minRange();
	
	float maxRange();
	
	boolean canZOCHere(Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart);

	Set<CombatResults.AttackType> attackTypes();
}
