/*
 * Auto-targeted ability that adds the parried effect to enemy units on tiles within range 3 of the
 * source that the actor has LOS to. Unlike AreaEngage, each tile is checked for both its start
 * unit and its end unit, so one tile can add two effects. All effects and the animation go into
 * one Batch that is queued and then flushed. Range and splash queries reach inSplash through
 * AutoAbilityTargeter, using a tracker built from the source.
 */
package model.abilities;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.Tile;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class AreaZOCSuppress implements AutoTargetAbility{
	float range = 3;
	/**
	 * Read only by help, which reports duration + 1 turns, i.e. 2 with the value 1;
	 * StatusFactory.getParried takes no duration.
	 */
	int duration = 1;

	private AnimatorFactory anim;
	
	public AreaZOCSuppress(AnimatorFactory anim) {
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
		for (Location i : Location.withinDistance(range, source)) {
			// LOS is tested first for every location in range, so tiles with no enemy still get an
			// LOS check.
			if (LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_units, source, i, map.getSatisfiedTasks()).hasLOS) {
				Tile t = map.getTile(i);
				if (t.hasStartUnit() && !t.getStartUnit().getGroup().getFaction().equals(actor.getGroup().getFaction())) {
					b.add(map.addEffect(t.getStartUnit(), StatusFactory.getParried()));
				}
				// The end unit is tested on its own after the start unit, each needing a faction
				// different from the actor's.
				if (t.hasEndUnit() && !t.getEndUnit().getGroup().getFaction().equals(actor.getGroup().getFaction())) {
					b.add(map.addEffect(t.getEndUnit(), StatusFactory.getParried()));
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
		return !secondTarg.getGroup().getFaction().equals(actor.getGroup().getFaction());
	}

	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Location secondTarg) {
		return false;
	}

	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source, Location loc, LOSTracker splashTracker) {
		// Range 3 inclusive plus LOS from the tracker: distance 3.0 with LOS qualifies, 3.5 or no
		// LOS does not.
		if (loc.distance(source) <= range && splashTracker.getLOS(loc).hasLOS) return true;
		return false;
	}
	
	@Override
	public String name() {
		return "Area Parry";
	}

	@Override
	public String statsString() {
		return "Area Parry";
	}

	@Override
	public String help() {
    return new StringBuilder("Adds ").append((duration + 1)).append("-turn ")
        .append(StatusFactory.UnitEffect.parried).append(" to enemies within R").append(range).append(" of unit")
        .toString();
	}

	@Override
  public AutoAbilityTargeter setUpTargeting(BattleMap map, Unit actor, Location source,
      Location actorStart) {
		return new AutoAbilityTargeter(this,map,actor,source,
				new LOSTracker(actor,LineOfSight.LOSType.through_units,source,map.getSatisfiedTasks()),
				actorStart);
	}
	
	
}
