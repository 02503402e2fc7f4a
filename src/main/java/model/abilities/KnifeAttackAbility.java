/*
 * Configurable single-target ranged attack against units of another faction. Range, accuracy and
 * strength bumps, requirements, attack types and optional status generators for target and
 * attacker are fixed at construction. Targeting needs line of sight through allies and never
 * allows the actor's own tile. activate resolves the attack with CombatResults.attack and queues
 * three batches before one flush: ranged damage with its animation, then the optional self and
 * target statuses, then the engaged status on the target. statsString and help describe the same
 * configuration as text.
 */
package model.abilities;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.Damager;
import model.LOSTracker;
import model.LineOfSight;
import model.Location;
import model.RangePrinter;
import model.Unit;
import model.status.ActionStatusGenerator;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;

class KnifeAttackAbility implements SingleTargetAbility<Unit>{
	private float maxRange,minRange;
	private String name;
	private final ActionStatusGenerator<Unit> gen, selfInflict;
	private final int accBump, strBump;
	private final Collection<AbilityReq<Unit>> reqs;
	private final Set<CombatResults.AttackType> types;
	private final AnimatorFactory anim;
	public KnifeAttackAbility(String name, float minRange, float maxRange, ActionStatusGenerator<Unit> gen, ActionStatusGenerator<Unit> selfInflict, int accBump, int strBump, 
			Collection<AbilityReq<Unit>> reqs, Set<CombatResults.AttackType> types, AnimatorFactory anim) {
		this.name = name;
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.gen = gen;
		this.selfInflict = selfInflict;
		this.strBump = strBump;
		this.accBump = accBump;
		this.reqs = reqs;
		// This is an unmodifiable view, so callers of attackTypes() cannot change it, though later
		// changes to the caller's set still show through.
		this.types = Collections.unmodifiableSet(types);
		this.anim = anim;
	}
	@Override
	public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit unit,
			Location source, Location actorStart) {
		return new UnitAbilityTargImpl(this, map, unit, source, 
				new LOSTracker(unit, LineOfSight.LOSType.through_allies, source, map.getSatisfiedTasks()), actorStart);
	}
	/**
	 * Can I use this ability from source?
	 * Does the source meet the requirements? 
	 */
	@Override
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart){
		// Every requirement must pass; with none, only the basic action check decides.
		for (AbilityReq<Unit> i : reqs){
			if (!i.canUseHere(actor.getUnitStats(), source, doneTasks, actorStart)){
				return false;
			}
		}
		return BasicCanActCheck.canUse(actor, actorStart, source, doneTasks);
	}
	@Override
	public boolean canZOCHere(Unit actor,Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}
	@Override
	public boolean inRange(BattleMap map, Unit actor, Location source,Location target, LOSTracker tracker) {
		// Excluding the source tile means distance 0 never qualifies, even when minRange is 0.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange && !source.equals(target) && tracker.getLOS(target).hasLOS){
			return true;
		}
		return false;
	}
	@Override
	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		// Only units of a different faction may be targeted.
		if (target.getGroup().getFaction() != actor.getGroup().getFaction()){
			return true;
		}
		return false;
	}
	@Override
	public boolean inSplash(BattleMap map, Unit actor, Location source,Unit target, Location loc) {
		if (target != null && map.getLocation(target.getUnitStats()) != null && loc.equals(map.getLocation(target.getUnitStats()))){
			return true;
		}
		return false;
	}
	@Override
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source,Unit target, Location secondTarg) {
		return false;
	}
	@Override
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source,Unit target, Unit secondTarg) {
		return true;
	}

	@Override
	public String name() {
		return name;
	}
	@Override
	public String statsString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(" <projectile> ").append(RangePrinter.printRange(minRange, maxRange)).append(" ");
		// Long-form requirements are left out of the short line and only mark it with <special>.
		boolean hasLongReq = false;
		for (AbilityReq<Unit> i : reqs){
			if (!i.longReport()){
				sb.append(i.report());
				if (i.report().length() > 0){
					sb.append(" ");
				}
			}
			else{
				hasLongReq = true;
			}
		}
		// Any nonzero accBump or strBump, or either status generator, is enough on its own to add
		// <special>.
		if (hasLongReq || accBump != 0 || strBump != 0 || gen != null || selfInflict != null){
			sb.append("<special>");
		}
		return sb.toString();
	}

	@Override
	public String help() {
		StringBuilder sb = new StringBuilder();
		sb.append("Mid-range weapon ").append(RangePrinter.printRange(minRange, maxRange)).append(" ");
		if (accBump != 0){
			sb.append("Acc+").append(accBump).append(" ");
		}
		if (strBump != 0){
			sb.append("Atk+").append(strBump).append(" ");
		}
		sb.append("<projectile> ");
		if (reqs.size() > 0){
			for (AbilityReq<Unit> i : reqs){
				if (!i.longReport()){
					sb.append(i.report());
					if (i.report().length() > 0){
						sb.append(" ");
					}
				}
			}
			// The text always ends with a space here, after <projectile> or after a short report,
			// so this never deletes a real character.
			sb.deleteCharAt(sb.length()-1);//remove excess space
			for (AbilityReq<Unit> i : reqs){
				if (i.longReport()){
					sb.append("; ").append(i.report());
				}
			}
		}
		else{
			sb.deleteCharAt(sb.length()-1);//remove excess space
		}
		sb.append("; ");
		// Short target-status reports appear before the engaged note, and long ones appear after
		// it.
		if (gen != null && !gen.longReport()){
			sb.append("inflict ").append(gen.targetReport()).append("; ");
		}
		sb.append("inflict ").append(StatusFactory.UnitEffect.engaged);
		if (gen != null && gen.longReport()){
			sb.append("; ").append(gen.targetReport());
		}
		if (selfInflict != null){
			sb.append("; ");
			if (selfInflict.longReport()){
				sb.append(selfInflict.selfReport());
			}
			else{
				sb.append("self add ").append(selfInflict.selfReport());//e.g. display "debuff resist+2" and add to self help "when striking, gains debuff resist+2"
			}
		}
		if (types.size() > 0){
			sb.append("; damage type ");
			// count puts a comma separator before every type except the first.
			int count=0;
			for (CombatResults.AttackType i : types){
				if (count > 0){
					sb.append(", ");
				}
				sb.append(i.toString());
				count++;
			}
		}
		return sb.toString();
	}

	@Override
	public void activate(BattleMap map, Unit actor, Location source,Unit target) {
		// The configured bumps and attack types go into CombatResults.attack, whose results drive
		// the damage below.
		CombatResults results = CombatResults.attack(actor, target, accBump, strBump, types,map.getSatisfiedTasks());
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(Damager.rangedDamage(map, results));
		map.queueBatch(b);
		// Second batch: the self status is added before the target status. If both generators are
		// null, an empty batch is still queued.
		b = new Batch();
		if (selfInflict != null){
			b.add(map.addEffect(actor, selfInflict.generate(map, actor, target)));
		}
		if (gen != null){
			b.add(map.addEffect(target, gen.generate(map, actor, target)));
		}
		map.queueBatch(b);
		b = new Batch();
		// Engaged is always put on the target, last and in its own batch, whatever the attack
		// results were.
		b.add(map.addEffect(target, StatusFactory.getEngagedEffect()));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}
	@Override
	public boolean returnsLOS() {
		return true;
	}
	@Override
	public boolean returnsRange() {
		return true;
	}
	@Override
	public float minRange() {
		return minRange;
	}
	@Override
	public float maxRange() {
		return maxRange;
	}
	@Override
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, Unit target, Location actorStart) {
		return new InverseTargImpl(this, unit, target, actorStart);
	}
	@Override
	public boolean totalUseCheck(Unit actor, Location source, Unit target, Location actorStart, AccomplishmentConjunction doneTasks) {
		for (AbilityReq<Unit> i : reqs){
			// Requirements are checked first, before the target's position is looked up.
			if (!i.totalUseCheck(actor.getUnitStats(), source, target.getUnitStats(), actorStart, doneTasks)){
				return false;
			}
		}
		// The position comes from doneTasks, so planned moves of the target count.
		Location targetLoc = doneTasks.unitLocation(target.getUnitStats());
		// Mirrors inRange, but traces line of sight through allies directly instead of using a
		// tracker.
		if (source.distance(targetLoc) >= minRange && source.distance(targetLoc) <= maxRange && !source.equals(targetLoc) &&
			LineOfSight.hasLOS(actor.getUnitStats(), LineOfSight.LOSType.through_allies, source, targetLoc, doneTasks).hasLOS &&
			BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)){
			return true;
		}
		return false;
	}
	@Override
	public Ability.TargetType targType() {
		return Ability.TargetType.singleUnit;
	}
	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return types;
	}
}
