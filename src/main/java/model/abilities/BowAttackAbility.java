/*
 * A ranged attack on one unit. The actor must be in range of the target, have line of sight that
 * passes through allies, and belong to a different faction. The requirement list runs in order:
 * LongActionReq, then NotInZOCReq, then the caller's requirements. The same list gates canUseHere
 * and totalUseCheck, and it supplies the requirement text in statsString and help. activate
 * resolves combat once, then queues three batches in a fixed order and flushes them together:
 * damage plus the actor's half-and-half status, then the optional self and target statuses, then
 * engaged on the target.
 */
package model.abilities;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;

import model.BasicCanActCheck;
import model.Batch;
import model.BattleMap;
import model.CombatResults;
import model.CombatResults.AttackType;
import model.Damager;
import model.LOSTracker;
import model.LineOfSight;
import model.LineOfSight.LOSType;
import model.Location;
import model.RangePrinter;
import model.Unit;
import model.status.ActionStatusGenerator;
import model.status.StatusFactory;
import model.status.StatusFactory.UnitEffect;
import model.tasks.AccomplishmentConjunction;

class BowAttackAbility implements SingleTargetAbility<Unit> {
	private float maxRange, minRange;
	private String name;
	/**
	 * gen produces a status for the target and selfInflict one for the actor. Either may be null;
	 * activate and help check for null before using them.
	 */
	private final ActionStatusGenerator<Unit> gen, selfInflict;
	/**
	 * Both bonuses go straight into CombatResults.attack. Any non-zero value makes statsString end
	 * in <special> and adds an Acc+ or Atk+ entry to help.
	 */
	private final int accBump, strBump;
	private final Collection<AbilityReq<Unit>> reqs;
	private final Set<CombatResults.AttackType> types;
	private final AnimatorFactory anim;
	public BowAttackAbility(String name, float minRange, float maxRange, 
			ActionStatusGenerator<Unit> gen, ActionStatusGenerator<Unit> selfInflict, int accBump, int strBump, 
			Collection<AbilityReq<Unit>> reqs, Set<AttackType> types, AnimatorFactory anim) {
		this.name = name;
		this.maxRange = maxRange; this.minRange = minRange;
		this.gen = gen; this.selfInflict = selfInflict;
		this.strBump = strBump; this.accBump = accBump;
		// Building a fresh list puts the two built-in requirements ahead of the caller's, so they
		// are checked and reported first.
		this.reqs = new LinkedList<AbilityReq<Unit>>();
		this.reqs.add(LongActionReq.instance);
		this.reqs.add(NotInZOCReq.instance);
		this.reqs.addAll(reqs);
		// This is an unmodifiable view over the caller's set, so attackTypes hands out a set that
		// callers here cannot change.
		this.types = Collections.unmodifiableSet(types);
		this.anim = anim;
	}
	
	public AbilityTargeter<Unit> setUpTargeting(BattleMap map, Unit unit, Location source, Location actorStart) {
		// The tracker uses through_allies, so friendly units do not block the shot.
		return new UnitAbilityTargImpl(this, map, unit, source, new LOSTracker(unit, LOSType.through_allies, source, 
				map.getSatisfiedTasks()), actorStart);
	}
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		for (AbilityReq<Unit> i : reqs) {
			if (!i.canUseHere(actor.getUnitStats(), source, doneTasks, actorStart)) {
				return false;
			}
		}
		// Every requirement must pass before the general ability to act at this location is
		// consulted.
		return BasicCanActCheck.canUse(actor, actorStart, source, doneTasks);
	}
	public boolean canZOCHere(Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart) {
		return false;
	}
	public boolean inRange(BattleMap map, Unit actor, Location source, Location target, LOSTracker tracker) {
		// Both range bounds are inclusive. For example, with min 2 and max 5, distance 5 passes
		// and 1.5 fails. The equality test rejects firing at one's own square even when minRange
		// is 0.
		if (source.distance(target) >= minRange && source.distance(target) <= maxRange 
				&& !source.equals(target) && tracker.getLOS(target).hasLOS) {
			return true;
		}
		return false;
	}
	public boolean canTarget(BattleMap map, Unit actor, Unit target) {
		if (target.getGroup().getFaction() != actor.getGroup().getFaction()) {
			return true;
		}
		return false;
	}
	public boolean inSplash(BattleMap map, Unit actor, Location source, Unit target, Location loc) {
		// Only the target's current map square counts. A null target, or one with no map location,
		// splashes nothing.
		if (target != null && map.getLocation(target.getUnitStats()) != null 
				&& loc.equals(map.getLocation(target.getUnitStats()))) {
			return true;
		}
		return false;
	}
	public boolean getsSplashedLoc(BattleMap map, Unit actor, Location source, Unit target, Location secondTarg) {
		return false;
	}
	public boolean getsSplashedUnit(BattleMap map, Unit actor, Location source, Unit target, Unit secondTarg) {
		return true;
	}
	public String name() {
		return name;
	}
	public String statsString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append(" <projectile> ");
		sb.append(RangePrinter.printRange(minRange, maxRange));
		sb.append(" ");
		boolean hasLongReq = false;
		// Short requirement reports are written inline, followed by a space only when the text is
		// non-empty. Long reports are not written, but they set hasLongReq.
		for (AbilityReq<Unit> i : reqs) {
			if (!i.longReport()) {
				sb.append(i.report()); 
				if (i.report().length() > 0) {
					sb.append(" ");
				}
			} else {
				hasLongReq = true;
			}
		}
		// <special> marks anything the one-line summary leaves out: long requirements, bonuses or
		// status generators.
		if (hasLongReq || accBump != 0 || strBump != 0 || gen != null 
				|| selfInflict != null) {
			sb.append("<special>");
		}
		return sb.toString();
	}
	public String help() {
		StringBuilder sb = new StringBuilder();
		sb.append("Long-range weapon ");
		sb.append(RangePrinter.printRange(minRange, maxRange));
		sb.append(" ");
		if (accBump != 0) {
			sb.append("Acc+");
			sb.append(accBump);
			sb.append(" ");
		}
		if (strBump != 0) {
			sb.append("Atk+");
			sb.append(strBump);
			sb.append(" ");
		}
		sb.append("<projectile> ");
		if (reqs.size() > 0) {
			for (AbilityReq<Unit> i : reqs) {
				if (!i.longReport()) {
					sb.append(i.report()); 
					if (i.report().length() > 0) {
						sb.append(" ");
					}
				}
			}
			// This drops the trailing space left by the range or by the last short report, so the
			// long reports that follow start right after "; ".
			sb.deleteCharAt(sb.length() - 1);
			for (AbilityReq<Unit> i : reqs) {
				if (i.longReport()) {
					sb.append("; ");
					sb.append(i.report());
				}
			}	
		} else {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		sb.append("; ");

		// A short target-status report goes before the fixed engaged entry, and a long one goes
		// after it.
		if (gen != null && !gen.longReport()) {
			sb.append("inflict ");
			sb.append(gen.targetReport());
			sb.append("; ");
		}
		sb.append("inflict ");
		sb.append(UnitEffect.engaged);
		if (gen != null && gen.longReport()) {
			sb.append("; ");
			sb.append(gen.targetReport());
		}
		if (selfInflict != null) {
			sb.append("; ");
			// A long self report is printed bare. A short one gets the "self add" prefix.
			if (selfInflict.longReport()) {
				sb.append(selfInflict.selfReport());
			} else {
				sb.append("self add ");
				sb.append(selfInflict.selfReport());
			}
		}
		if (types.size() > 0) {
			sb.append("; damage type ");
			// count puts ", " between attack types but not before the first.
			int count = 0;
			for (AttackType i : types) {
				if (count > 0) {
					sb.append(", ");
				}
				sb.append(i.toString());
				count++;
			}
		}
		return sb.toString();
	}
	public void activate(BattleMap map, Unit actor, Location source, Unit target) {
		// Combat is resolved once, up front, against the map's satisfied tasks. The batches below
		// only apply these results.
		CombatResults results = CombatResults.attack(actor, target, accBump, strBump, types, map.getSatisfiedTasks());
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(Damager.rangedDamage(map, results));
		// The actor's half-and-half status is queued in the same batch as the damage and its
		// animation.
		b.add(map.addEffect(actor, StatusFactory.getHalfAndHalf()));
		map.queueBatch(b);
		b = new Batch();
		// The self status is queued before the target status, and both are generated at activation
		// time.
		if (selfInflict != null) {
			b.add(map.addEffect(actor, selfInflict.generate(map, actor, target)));
		}
		if (gen != null) {
			b.add(map.addEffect(target, gen.generate(map, actor, target)));
		}
		map.queueBatch(b);
		
		b = new Batch();
		// Engaged is always applied to the target, in its own last batch.
		b.add(map.addEffect(target, StatusFactory.getEngagedEffect()));
		map.queueBatch(b);
		map.flushBatchEffectQueue();
	}

	public boolean returnsLOS() {
		return true;
	}

	public boolean returnsRange() {
		return true;
	}

	public float minRange() {
		return minRange;
	}
	
	public float maxRange() {
		return maxRange;
	}

	public TargetType targType() {
		return TargetType.singleUnit;
	}
	
	public Set<AttackType> attackTypes() {
		return types;
	}
	
	public AbilityInverseTargeter setUpInverseTargeting(BattleMap map, Unit unit, Unit target, Location actorStart) {
		return new InverseTargImpl(this, unit, target, actorStart);
	}
	
	/**
	 * This repeats the range, line-of-sight and can-act tests using the target location taken from
	 * doneTasks instead of the map. Line of sight is computed directly rather than through a
	 * tracker.
	 */
	public boolean totalUseCheck(Unit actor, Location source, Unit target, Location actorStart, AccomplishmentConjunction doneTasks) {
		for (AbilityReq<Unit> i : reqs) {
			if (!i.totalUseCheck(actor.getUnitStats(), source, target.getUnitStats(), actorStart, doneTasks)) {
				return false;
			}
		}
		Location targetLoc = doneTasks.unitLocation(target.getUnitStats());
		if (source.distance(targetLoc) >= minRange && source.distance(targetLoc) <= maxRange 
				&& !source.equals(targetLoc)
				&& LineOfSight.hasLOS(actor.getUnitStats(), LOSType.through_allies, source, targetLoc, 
						doneTasks).hasLOS
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}
	
}
