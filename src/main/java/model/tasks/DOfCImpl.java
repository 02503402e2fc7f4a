/*
 * Holds a disjunction of condition conjunctions in a list. An empty list means false, and a list
 * holding one empty conjunction means true. The constructors and combineAnd work on copies of the
 * incoming conjunctions, while the _ip methods change the stored ones in place. combineOr_ip drops
 * stored conjunctions that an incoming one requires less than, and it skips incoming ones that a
 * stored one already covers, so the OR tends to keep the least demanding alternatives.
 */
package model.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class DOfCImpl implements DOfC {
	private LinkedList<ConditionConjunction> conjs;

	/**
	 * Gives outside callers a read-only view of the list. Its remove throws, so the list changes
	 * only through this class's own methods.
	 */
	private class myIter implements Iterator<ConditionConjunction> {
		private Iterator<ConditionConjunction> iter;

		private myIter() {
			iter = conjs.iterator();
		}

		@Override
		public boolean hasNext() {
			return iter.hasNext();
		}

		@Override
		public ConditionConjunction next() {
			return iter.next();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	public DOfCImpl() {
		conjs = new LinkedList<>();
		conjs.add(new ConditionConjunction());
	}

	public DOfCImpl(ConditionConjunction conj) {
		conjs = new LinkedList<>();
		conjs.add(conj.copy());
	}

	public DOfCImpl(boolean truth) {
		conjs = new LinkedList<>();
		if (truth) {
			conjs.add(new ConditionConjunction());
		}
	}

	public DOfCImpl(Iterator<ConditionConjunction> source) {
		conjs = new LinkedList<>();
		while (source.hasNext()) {
			conjs.add(source.next().copy());
		}
	}

	@Override
	public String toString() {
		return conjs.toString();
	}

	@Override
	public Iterator<ConditionConjunction> iterator() {
		return new myIter();
	}

	/**
	 * Unlike iterator(), this supports remove. The in-place methods use it to drop or change
	 * stored conjunctions.
	 */
	private Iterator<ConditionConjunction> privIterator() {
		return conjs.iterator();
	}

	@Override
	public boolean isSatisfiedBy(AccomplishmentConjunction done, Condition.SatisfyInfo info) {
		for (ConditionConjunction i : this) {
			if (i.satisfiedBy(done, info)) {
				return true;
			}
		}
		return false;
	}

	public void combineAnd_ip(ConditionConjunction conj) {
		Iterator<ConditionConjunction> iter = privIterator();
		while (iter.hasNext()) {
			iter.next().union_ip(conj);
		}
	}

	public void combineAnd_ip(Condition cond) {
		Iterator<ConditionConjunction> iter = privIterator();
		while (iter.hasNext()) {
			iter.next().union_ip(cond);
		}
	}

	/**
	 * Distributes AND over OR. With this = A or B and combiner = C or D, it builds (A and C or B
	 * and C) and (A and D or B and D) as separate copies, then ORs them into the first. Each copy
	 * comes from the copying constructor, so this object is not changed. If either side is empty,
	 * the result is false.
	 */
	public DOfCImpl combineAnd(DOfC combiner) {
		if (conjs.size() == 0) {
			return new DOfCImpl(false);
		}
		ArrayList<DOfCImpl> list = new ArrayList<>();
		for (ConditionConjunction i : combiner) {
			DOfCImpl temp = new DOfCImpl(this.iterator());
			temp.combineAnd_ip(i);
			list.add(temp);
		}
		if (list.size() == 0) {
			return new DOfCImpl(false);
		}
		for (int i = 1; i < list.size(); i++) {
			list.get(0).combineOr_ip(list.get(i));
		}
		return list.get(0);
	}

	public void combineOr_ip(DOfC other) {
		Iterator<ConditionConjunction> aIter = other.iterator();
		LinkedList<ConditionConjunction> passedList = new LinkedList<>();
		while (aIter.hasNext()) {
			ConditionConjunction i = aIter.next();
			Iterator<ConditionConjunction> iter = privIterator();
			boolean passed = true;
			while (iter.hasNext()) {
				ConditionConjunction j = iter.next();
				// Here j already asks no more than i, so i adds nothing and is rejected. Removals
				// made earlier in this pass stay in effect.
				if (j.requiresLessThan(i)) {
					passed = false;
					break;
				} else if (i.requiresLessThan(j)) {
					iter.remove();
				}
			}
			// Passed conjunctions are held back until the end, so each incoming one is compared
			// only with the conjunctions stored before the call.
			if (passed) {
				passedList.push(i);
			}
		}
		conjs.addAll(passedList);
	}

	/**
	 * Drops each stored conjunction for which some conjunction of other requires less.
	 */
	public void prune_ip(DOfC other) {
		Iterator<ConditionConjunction> iter = privIterator();
		while (iter.hasNext()) {
			ConditionConjunction i = iter.next();
			Iterator<ConditionConjunction> aIter = other.iterator();
			aLoop:
			while (aIter.hasNext()) {
				ConditionConjunction j = aIter.next();
				if (j.requiresLessThan(i)) {
					iter.remove();
					break aLoop;
				}
			}
		}
	}

	/**
	 * An empty disjunction is false, so it is not trivially true even though no conjunction fails
	 * the check.
	 */
	@Override
	public boolean triviallyTrue() {
		if (conjs.size() == 0) {
			return false;
		}
		for (ConditionConjunction i : conjs) {
			if (!i.triviallyTrue()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean triviallyFalse() {
		if (conjs.size() == 0) {
			return true;
		}
		return false;
	}

}
