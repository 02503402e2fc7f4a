/*
 * Tracks the target of one use of a unit-targeted ability. The map, actor, source, actor start and
 * line-of-sight tracker are fixed at construction, while the chosen unit changes as the player
 * points at units or locations. Splash queries and activate forward that unit, which may be null,
 * to the ability.
 */
package model.abilities;

import model.BattleMap;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

class UnitAbilityTargImpl implements AbilityTargeter<Unit> {
	private BattleMap map;
	private SingleTargetAbility<Unit> abil;
	private Location source;
	private Unit target;
	private Unit actor;
	private LOSTracker tracker;
	private Location actorStart;

	UnitAbilityTargImpl(SingleTargetAbility<Unit> abil, BattleMap map, Unit actor, Location source, LOSTracker tracker,
			Location actorStart) {
		this.abil = abil;
		this.map = map;
		this.actor = actor;
		this.source = source;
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
	public void setUpTarget(Unit target) {
		if (target == this.target) {
			return;
		}
		// Range is measured at the unit's current map location, so a unit that is targetable but
		// out of range clears the old target.
		if (inRange(map.getLocation(target.getUnitStats())) && canTarget(target)) {
			this.target = target;
		} else {
			this.target = null;
		}
	}

	@Override
	public void setCursorTo(Location loc) {
		// Pointing again at the current target's location keeps it untouched; any other location
		// rebuilds the choice.
		if (target == null || !map.getLocation(target.getUnitStats()).equals(loc)) {
			if (inRange(loc)) {
				// The tile's start unit wins over its end unit: if both are targetable, the start
				// unit is chosen and the end unit is never checked.
				if (map.getTile(loc).hasStartUnit() && canTarget(map.getTile(loc).getStartUnit())) {
					target = map.getTile(loc).getStartUnit();
					return;
				}
				if (map.getTile(loc).hasEndUnit() && canTarget(map.getTile(loc).getEndUnit())) {
					target = map.getTile(loc).getEndUnit();
					return;
				}
			}
			// Reached when the location is out of range or neither unit qualifies; the previous
			// target is dropped.
			target = null;
		}
	}

	@Override
	public boolean inRange(Location loc) {
		return abil.inRange(map, actor, source, loc, tracker);
	}

	@Override
	public boolean inSplash(Location loc) {
		return abil.inSplash(map, actor, source, target, loc);
	}

	@Override
	public boolean targetableTile(Location loc) {
		// Unlike setCursorTo, this ignores range: a tile counts if either of its units passes
		// canTarget.
		if (map.getTile(loc).hasStartUnit() && abil.canTarget(map, actor, map.getTile(loc).getStartUnit())
				|| map.getTile(loc).hasEndUnit() && abil.canTarget(map, actor, map.getTile(loc).getEndUnit())) {
			return true;
		}
		return false;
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
	public boolean canTarget(Unit targ) {
		return abil.canTarget(map, actor, targ);
	}

}
