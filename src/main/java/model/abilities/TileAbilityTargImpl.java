/*
 * Holds the targeting state for one use of a tile-targeted ability. The map, actor, cast source,
 * actor start and line-of-sight tracker are fixed at construction; only the chosen tile changes.
 * Each query and activate forwards to the ability with those fixed values plus the current target,
 * so splash and activation see whatever setUpTarget or setCursorTo last chose.
 */
package model.abilities;

import model.BattleMap;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.Tile;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

class TileAbilityTargImpl implements AbilityTargeter<Tile> {
	private BattleMap map;
	private SingleTargetAbility<Tile> abil;
	private Location source;
	private Tile target;
	private Unit actor;
	private LOSTracker tracker;
	private Location actorStart;
	
	TileAbilityTargImpl(SingleTargetAbility<Tile> abil, BattleMap map, Unit actor, Location source, LOSTracker tracker,
			Location actorStart) {
		this.abil = abil;
		this.map = map;
		this.actor = actor;
		this.source = source;
		// Starts with no target, so splash queries made before a tile is set pass null to the
		// ability.
		this.target = null;
		this.tracker = tracker;
		this.actorStart = actorStart;
	}
	@Override
	public void clearTarget() {
		target = null;
	}
	@Override
	public boolean canUseHere(AccomplishmentConjunction doneTasks) {
		return abil.canUseHere(map, actor, source, doneTasks, actorStart);
	}
	@Override
	public boolean returnsLOS() {
		return abil.returnsLOS();
	}
	@Override
	public LineOfSight.LOSReturn getLOS(Location loc) {
		return tracker.getLOS(loc);
	}
	@Override
	public void setUpTarget(Tile target) {
		// Reference comparison: offering the current tile again keeps it without repeating the
		// range and target checks.
		if (target == this.target) {
			return;
		}
		// A tile is kept only if it is both in range from the source and targetable; otherwise any
		// earlier target is dropped.
		if (inRange(target.getLocation()) && canTarget(target)) {
			this.target = target;
		}
		else {
			this.target = null;
		}
	}
	
	@Override
	public void setCursorTo(Location loc) {
		setUpTarget(map.getTile(loc));
	}
	
	@Override
	public boolean inRange(Location loc) {
		return abil.inRange(map, actor, source, loc, tracker);
	}
	@Override
	public boolean targetableTile(Location loc) {
		return canTarget(map.getTile(loc));
	}

	@Override
	public boolean inSplash(Location loc) {
		return abil.inSplash(map, actor, source, target, loc);
	}
	@Override
	public boolean getsSplashedLoc(Location secondTarg) {
		return abil.getsSplashedLoc(map, actor, source, target, secondTarg);
	}
	@Override
	public boolean getsSplashedUnit(Unit secondTarg) {
		return abil.getsSplashedUnit(map, actor, source, target, secondTarg);
	}
	@Override
	public void activate() {
		abil.activate(map, actor, source, target);
	}
	@Override
	public boolean canTarget(Tile targ) {
		return abil.canTarget(map, actor, targ);
	}
}
