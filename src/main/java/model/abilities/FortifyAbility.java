/*
 * Turns the actor's own tile into fortified terrain and spends one ammo. canUseHere requires
 * terrain that fortifying affects, a positive ammo counter and the basic action check. activate
 * then queues the terrain change with its animation and the ammo drain as two batches before
 * flushing. The splash is fixed to the source location and touches no units.
 */
package model.abilities;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.LOSTracker;
import model.Location;
import model.Terrain;
import model.Unit;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.EKWSpecificEK;
import model.tasks.EffectKeyWildcard;

/**
 * transform tile underfoot to fort
 * uses ammo
 *
 */
class FortifyAbility implements AutoTargetAbility{
	private AnimatorFactory anim;
	public FortifyAbility(AnimatorFactory anim){
		this.anim = anim;
	}
	@Override
	public void activate(BattleMap map, Unit actor, Location source) {
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), source));
		b.add(map.manipulateTerrain(source, Terrain.Manipulation.fortify));
		map.queueBatch(b);
		b = new Batch();
		// This is a separate second batch, so the ammo loss is queued after the terrain change.
		b.add(map.addEffect(actor, StatusFactory.getAmmoEffect(-1)));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}
	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source,Location secondTarg) {
		return secondTarg.equals(source);
	}
	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source,Unit secondTarg) {
		return false;
	}
	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source,Location loc, LOSTracker splashTracker) {
		return loc.equals(source);
	}
	@Override
	public AutoAbilityTargeter setUpTargeting(BattleMap map, Unit actor,
			Location source, Location actorStart) {
		// No line-of-sight tracker is passed, because the splash never leaves the source tile.
		return new AutoAbilityTargeter(this, map, actor, source, null, actorStart);
	}
	private static EffectKeyWildcard<Unit> ekw = new EKWSpecificEK(StatusFactory.ammoKey);
	@Override
	public boolean canUseHere(BattleMap map,Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		// Terrain and ammo are read from doneTasks, so planned changes count. An ammo counter of 1
		// passes and 0 fails.
		if (doneTasks.getTerrain(source).manipulateAffects(Terrain.Manipulation.fortify)
				&& doneTasks.thisHighestCounterEffect(actor.getUnitStats(), ekw) > 0
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)){
			return true;
		}
		return false;
	}
	@Override
	public String name() {
		return "Fortify";
	}
	@Override
	public String statsString() {
		return "Fortify";
	}
	@Override
	public String help() {
		return new StringBuilder("Transforms tile underfoot to a generic terrain with ").append(Terrain.TerrainEffect.fortify).
				append("; uses ").append(StatusFactory.UnitEffect.ammo).toString();
	}
	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.auto;
	}
}
