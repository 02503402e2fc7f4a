/*
 * Adapts an AutoTargetAbility to the Targeter interface by storing the map, actor, source, actor
 * start and an LOS tracker, then forwarding each query to the ability with those stored values.
 * There is no target to choose: cursor and clear calls do nothing, no tile is targetable, and
 * getLOS yields null while returnsLOS reports false. activate runs the ability from the stored
 * source.
 */
package model.abilities;

import model.BattleMap;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

/**
 * Implementation of targeter for autotarget abilities
 *
 */
public class AutoAbilityTargeter implements Targeter {

	private BattleMap map; 
	private AutoTargetAbility abil;
	private Unit actor;
	private Location source;
	/**
	 * Passed only into the ability's inSplash queries; activate does not read it.
	 */
	private LOSTracker splashTracker;
	private Location actorStart;
	/**
	 * 
	 * SplashTracker should show LOS from the source location; it is just for display.
	 * 
	 * @param abil
	 * @param map
	 * @param actor
	 * @param source
	 */
	AutoAbilityTargeter(AutoTargetAbility abil, BattleMap map, Unit actor, Location source, LOSTracker splashTracker, Location actorStart) {
		this.abil=abil;
		this.map=map;
		this.actor=actor;
		this.source=source;
		this.actorStart=actorStart;
		this.splashTracker=splashTracker;
	}
	
	@Override
  public boolean canUseHere(AccomplishmentConjunction doneTasks) {
		return abil.canUseHere(map, actor, source, doneTasks, actorStart);
	}

	@Override
	public void clearTarget() {
		// do nothing
	}

	@Override
	public LineOfSight.LOSReturn getLOS(Location loc) {
		return null;
	}

	@Override
	public boolean getsSplashedLoc(Location secondTarg) {
		return abil.getsSplashedLoc(map, actor, source, secondTarg);
	}

	@Override
	public boolean getsSplashedUnit(Unit secondTarg) {
		return abil.getsSplashedUnit(map, actor, source, secondTarg);
	}

	@Override
	public boolean inRange(Location loc) {
		// Range and splash are the same area for auto abilities, so both forward to the ability's
		// inSplash.
		return abil.inSplash(map, actor, source, loc, splashTracker);
	}

	@Override
	public boolean inSplash(Location loc) {
		return abil.inSplash(map, actor, source, loc, splashTracker);
	}

	@Override
	public boolean returnsLOS() {
		return false;
	}

	@Override
	public void setCursorTo(Location loc) {
		// do nothing
	}

	@Override
	public boolean targetableTile(Location loc) {
		return false;
	}

	public void activate() {
		abil.activate(map, actor, source);
	}

}
