/*
 * Implements a configurable melee attack: range bounds, accuracy and strength bonuses, optional
 * status generators for target and attacker, extra use requirements and damage types all come from
 * the constructor. The requirement objects are consulted by canUseHere, canZOCHere and
 * totalUseCheck and also supply text for statsString and help. Targeting uses a line-of-sight
 * tracker of the through_units kind, and totalUseCheck repeats range and sight against the planned
 * state in an AccomplishmentConjunction. activate resolves the attack and queues damage, then any
 * generated statuses, then engaged, each in its own batch.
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

class MeleeAttackAbility implements SingleTargetAbility<Unit> {

	private final float maxRange;
	private final float minRange;
	private final String name;
	/**
	 * Either generator may be null; a null gen adds no status to the target and a null selfInflict
	 * adds none to the attacker.
	 */
	private final ActionStatusGenerator<Unit> gen;
	private final ActionStatusGenerator<Unit> selfInflict;
	private final int accBump;
	private final int strBump;
	/**
	 * Every requirement must pass for the attack to be usable; each also reports either short text
	 * shown inline or long text shown as a separate clause.
	 */
	private final Collection<AbilityReq<Unit>> reqs;
	private final Set<CombatResults.AttackType> types;
	private final AnimatorFactory anim;

	public MeleeAttackAbility(final String name, final float minRange,
			final float maxRange, final ActionStatusGenerator<Unit> gen,
			final ActionStatusGenerator<Unit> selfInflict, final int accBump,
			final int strBump, final Collection<AbilityReq<Unit>> reqs,
			final Set<CombatResults.AttackType> types, final AnimatorFactory anim) {
		this.name = name;
		this.minRange = minRange;
		this.maxRange = maxRange;
		this.gen = gen;
		this.selfInflict = selfInflict;
		this.strBump = strBump;
		this.accBump = accBump;
		this.reqs = reqs;
		// Wrapped read-only, so callers of attackTypes() cannot change it; reqs is stored as
		// passed.
		this.types = Collections.unmodifiableSet(types);
		this.anim = anim;
	}

	@Override
	public AbilityTargeter<Unit> setUpTargeting(final BattleMap map,
			final Unit unit, final Location source, final Location actorStart) {
		// The tracker with through_units sight is read by inRange for each candidate location.
		return new UnitAbilityTargImpl(this, map, unit, source,
				new LOSTracker(unit, LineOfSight.LOSType.through_units, source,
						map.getSatisfiedTasks()), actorStart);
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public String statsString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append(" <melee> ").append(RangePrinter.printRange(minRange, maxRange)).append(" ");
		boolean hasLongReq = false;
		// Short reports go inline, followed by a space only when non-empty; a long report only
		// sets the flag, so it shows up as <special>.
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
		// Anything not spelled out inline, whether a long requirement, a bonus or a generator, is
		// summed up by one <special> tag.
		if (hasLongReq || accBump != 0 || strBump != 0 || gen != null
				|| selfInflict != null) {
			sb.append("<special>");
		}

		return sb.toString();
	}

	@Override
	public String help() {
		StringBuilder sb = new StringBuilder();
		sb.append("<melee> ").append(RangePrinter.printRange(minRange, maxRange)).append(" ");
		if (accBump != 0) {
			sb.append("Acc+").append(accBump).append(" ");
		}
		if (strBump != 0) {
			sb.append("Atk+").append(strBump).append(" ");
		}
		if (reqs.size() > 0) {
			for (AbilityReq<Unit> i : reqs) {
				
				if (!i.longReport()) {
					sb.append(i.report());
					if (i.report().length() > 0) {
						sb.append(" ");
					}
				}
			}
			// Every earlier append ends with a space, so this drops that trailing space before the
			// long reports are added as "; " clauses.
			sb.deleteCharAt(sb.length() - 1);
			for (AbilityReq<Unit> i : reqs) {
				if (i.longReport()) {
					sb.append("; ").append(i.report());
				}
			}
		} else {
			// With no requirements, this drops the space after the range or the last bonus.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("; ");
		if (gen != null && !gen.longReport()) {
			sb.append("inflict ").append(gen.targetReport()).append("; ");
		}
		// Engaged is always listed, matching activate, which always applies it.
		sb.append("inflict ").append(StatusFactory.UnitEffect.engaged);
		if (gen != null && gen.longReport()) {
			sb.append("; ").append(gen.targetReport());
		}
		if (selfInflict != null) {
			sb.append("; ");
			if (selfInflict.longReport()) {
				sb.append(selfInflict.selfReport());
			} else {
				sb.append("self add ").append(selfInflict.selfReport());
			}
		}
		// Damage types are joined with ", ", so two types read as "damage type X, Y".
		if (types.size() > 0) {
			sb.append("; damage type ");
			int count = 0;
			for (CombatResults.AttackType i : types) {
				if (count > 0) {
					sb.append(", ");
				}
				sb.append(i.toString());
				count++;
			}
		}
		return sb.toString();
	}

	@Override
	public boolean returnsLOS() {
		return false;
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
	public AbilityInverseTargeter setUpInverseTargeting(final BattleMap map,
			final Unit unit, final Unit target, final Location actorStart) {
		return new InverseTargImpl<Unit>(this, unit, target, actorStart);
	}

	@Override
	public boolean canTarget(final BattleMap map, final Unit actor, final Unit target) {
		// Targets only units whose faction differs from the actor's, compared by reference.
		if (actor.getGroup().getFaction() != target.getGroup().getFaction()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inRange(final BattleMap map, final Unit actor,
			final Location source, final Location target, final LOSTracker tracker) {
		// Inclusive distance bounds, the source tile excluded, and the tracker must report sight;
		// with bounds 1 to 1, a tile at distance 1 passes and one at 1.5 fails.
		if (source.distance(target) >= minRange
				&& source.distance(target) <= maxRange
				&& !source.equals(target) && tracker.getLOS(target).hasLOS) {
			return true;
		}
		return false;
	}

	@Override
	public void activate(final BattleMap map, final Unit actor,
			final Location source, final Unit target) {
		// TODO in terms of batch effects, only do the status effect immediately
		CombatResults results = CombatResults.attack(actor, target, accBump,
				strBump, types, map.getSatisfiedTasks());
		// The first batch carries the animation and the damage from the resolved attack.
		Batch b = new Batch();
		b.addAnimator(anim.anim(actor.getUnitStats(), target.getUnitStats()));
		b.add(Damager.meleeDamage(map, results));
		map.queueBatch(b);
		b = new Batch();
		// The self status is added before the target's, both in the second batch, which is queued
		// after the damage batch.
		if (selfInflict != null) {
			b.add(map.addEffect(actor, selfInflict.generate(map, actor, target)));
		}
		if (gen != null) {
			b.add(map.addEffect(target, gen.generate(map, actor, target)));
		}
		map.queueBatch(b);
		b = new Batch();
		// Engaged is put on the target in a final batch of its own, with no condition on the
		// attack's result.
		b.add(map.addEffect(target, StatusFactory.getEngagedEffect()));
		map.queueBatch(b);
		map.flushBatchEffectQueue(); // TODO add proper end-of-turn batch to
										// process effects?
	}

	@Override
	public boolean canUseHere(final BattleMap map, final Unit actor, final Location source,
			final AccomplishmentConjunction doneTasks, final Location actorStart) {
		// Requirements are tested before the basic can-act check, and the first failing one ends
		// the test.
		for (AbilityReq<Unit> i : reqs) {
			if (!i.canUseHere(actor.getUnitStats(), source, doneTasks,
					actorStart)) {
				return false;
			}
		}
		return BasicCanActCheck.canUse(actor, actorStart, source, doneTasks);
	}

	@Override
	public boolean canZOCHere(final Unit actor, final Location source,
			final AccomplishmentConjunction doneTasks, final Location actorStart) {
		// Only the requirements decide zone-of-control use; unlike canUseHere, the basic can-act
		// check is not applied.
		for (AbilityReq<Unit> i : reqs) {
			if (!i.canUseHere(actor.getUnitStats(), source, doneTasks,
					actorStart)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean getsSplashedLoc(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Location secondTarg) {
		return false;
	}

	@Override
	public boolean getsSplashedUnit(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Unit secondTarg) {
		return true;
	}

	@Override
	public boolean inSplash(final BattleMap map, final Unit actor,
			final Location source, final Unit target, final Location loc) {
		// Only the target's own tile is in the splash; false when there is no target or the map
		// holds no location for it.
		if (target != null
				&& map.getLocation(target.getUnitStats()) != null
				&& map.getLocation(target.getUnitStats())
						.equals(loc)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean totalUseCheck(
			final Unit actor,
			final Location source,
			final Unit target,
			final Location actorStart,
			final AccomplishmentConjunction doneTasks) {
		
		for (AbilityReq<Unit> i : reqs) {
			if (!i.totalUseCheck(actor.getUnitStats(), source,
					target.getUnitStats(), actorStart, doneTasks)) {
				return false;
			}
		}
		// Measures to the target's location as recorded in doneTasks, so its planned position
		// counts rather than where the map shows it.
		Location targetLoc = doneTasks.unitLocation(target.getUnitStats());
		if (source.distance(targetLoc) >= minRange
				&& source.distance(targetLoc) <= maxRange
				&& !source.equals(targetLoc)
				&& LineOfSight.hasLOS(actor.getUnitStats(),
						LineOfSight.LOSType.through_units, source, targetLoc, doneTasks).hasLOS
				&& BasicCanActCheck.canUse(actor, actorStart, source, doneTasks)) {
			return true;
		}
		return false;
	}

	@Override
	public TargetType targType() {
		return TargetType.singleUnit;
	}

	@Override
	public Set<CombatResults.AttackType> attackTypes() {
		return types;
	}
}
