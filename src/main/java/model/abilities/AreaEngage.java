/*
 * Auto-targeted ability that puts the engaged effect on each enemy standing on a tile within range
 * 2 of the source, when the actor has LOS to it. activate builds one Batch holding the animation
 * and one effect per hit unit, then queues it and flushes the map's effect queue, in that order.
 * Targeting goes through AutoAbilityTargeter, whose range and splash queries both come back to
 * inSplash here with an LOS tracker built from the source.
 */
package model.abilities;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class AreaEngage implements AutoTargetAbility{
	float range = 2;

	private AnimatorFactory anim;
	
	public AreaEngage(AnimatorFactory anim) {
		this.anim = anim;
	}
	
	@Override
	public TargetType targType() {
		return TargetType.auto;
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location source) {
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), source));
		// Only the tile's start unit is considered; faction is tested before LOS, so no LOS is
		// computed for allied units.
		for (Location i : Location.withinDistance(range, source)) {
			if (map.getTile(i).hasStartUnit()) {
				Unit secondTarg = map.getTile(i).getStartUnit();
				if (!secondTarg.getGroup().getFaction().equals(actor.getGroup().getFaction())) {
					// LOS is recomputed here from the source against the map's satisfied tasks,
					// not read from the display tracker.
					if (LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, i, map.getSatisfiedTasks()).hasLOS) {
						b.add(map.addEffect(secondTarg, StatusFactory.getEngagedEffect()));
					}
				}
			}
			
		}
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	@Override
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return BasicCanActCheck.canUse(actor, actorStart, source, doneTasks);
	}

	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit secondTarg) {
		// Allies are never splashed; a unit of any other faction is.
		return !secondTarg.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Location secondTarg) {
		return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Location loc, LOSTracker splashTracker) {
		// Matches activate's area: range 2 inclusive and visible in the tracker, e.g. distance 2.0
		// with LOS qualifies, 2.5 does not.
		if (loc.distance(source) <= range && splashTracker.getLOS(loc).hasLOS) return true;
		return false;
	}
	
	@Override
	public String name() {
		return "Area Engage";
	}

	@Override
	public String statsString() {
		return "Area Engage";
	}

	@Override
	public String help() {
    return new StringBuilder("Adds ").append(StatusFactory.UnitEffect.engaged).append(" to enemies within R")
        .append(range).toString();
	}

	@Override
  public AutoAbilityTargeter setUpTargeting(BattleMap map, Unit actor, Location source,
      Location actorStart) {
		return new AutoAbilityTargeter(this,map,actor,source,
				new LOSTracker(actor,LineOfSight.LOSType.through_units,source,map.getSatisfiedTasks()),
				actorStart);
	}
	
	
}
