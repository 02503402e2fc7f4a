/*
 * Stores a disjunction of condition conjunctions grouped by Direction, so callers can iterate,
 * combine or check only the conjunctions of chosen directions. The iterators walk the map's keys
 * and then each list, skipping empty lists. A key may map to an empty list, and that counts as
 * holding no data. combineOr_ip and prune_ip mirror DOfCImpl's methods but work across every
 * direction, and they return the directions whose lists changed. combineAnd and stepInto return a
 * flat DOfCImpl built from copies.
 */
package model.tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;

import model.Direction;

public class DOfCPath implements DOfC {
	private HashMap<Direction, LinkedList<ConditionConjunction>> conjs;

	/**
	 * Walks the conjunctions list by list. nextList is a lookahead to the next non-empty list, and
	 * currentList is the list that cIter reads from. hasNext may move the lookahead forward, but
	 * only next switches cIter. So remove in the subclass still acts on the list of the element
	 * last returned.
	 */
	private class DOfCPathIterator implements Iterator<ConditionConjunction> {
		Iterator<Direction> iter;
		Direction nextList;
		Direction currentList;
		Iterator<ConditionConjunction> cIter;

		public DOfCPathIterator() {
			iter = conjs.keySet().iterator();
			if (findNextList()) {
				currentList = nextList;
				cIter = conjs.get(currentList).iterator();
			}
		}

		/**
		 * Only directions present in the map are walked, because retainAll drops any entry of dirs
		 * that has no key.
		 */
		public DOfCPathIterator(Set<Direction> dirs) {
			Set<Direction> temp = new HashSet<Direction>(dirs);
			temp.retainAll(conjs.keySet());
			iter = temp.iterator();
			if (findNextList()) {
				currentList = nextList;
				cIter = conjs.get(currentList).iterator();
			}
		}

		/**
		 * Returns true at once if a lookahead that has not been consumed is pending. Otherwise it
		 * takes keys until one has a non-empty list, recursing past empty ones, and it clears
		 * nextList when the keys run out.
		 */
		private boolean findNextList() {
			if (nextList != null && nextList != currentList) {
				return true;
			}
			if (!iter.hasNext()) {
				nextList = null;
				return false;
			}
			Direction temp = iter.next();
			if (conjs.get(temp).size() == 0) {
				return findNextList();
			} else {
				nextList = temp;
				return true;
			}
		}

		@Override
		public boolean hasNext() {
			// cIter is null when no non-empty list was found at construction.
			if (cIter == null) {
				return false;
			}
			if (cIter.hasNext()) {
				return true;
			} else {
				return findNextList();
			}
		}

		@Override
		public ConditionConjunction next() {
			if (cIter == null) {
				throw new NoSuchElementException();
			}
			if (cIter.hasNext()) {
				return cIter.next();
			} else {
				if (findNextList()) {
					currentList = nextList;
					cIter = conjs.get(currentList).iterator();
					return cIter.next();
				} else {
					throw new NoSuchElementException();
				}
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Builds new lists that hold copy() results of each conjunction, so the new path's lists are
	 * separate from the source map's lists.
	 */
	private DOfCPath(HashMap<Direction, LinkedList<ConditionConjunction>> conjs) {
		this.conjs = new HashMap<Direction, LinkedList<ConditionConjunction>>();
		for (Direction i : conjs.keySet()) {
			LinkedList<ConditionConjunction> temp = new LinkedList<ConditionConjunction>();
			Iterator<ConditionConjunction> iter = conjs.get(i).iterator();
			while (iter.hasNext()) {
				temp.add(iter.next().copy());
			}
			this.conjs.put(i, temp);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (Direction i : conjs.keySet()) {
			sb.append(i);
			sb.append(conjs.get(i));
			sb.append(',');
		}
		sb.append('}');
		return sb.toString();
	}

	public DOfCPath(Direction dir, Iterable<ConditionConjunction> reqs) {
		conjs = new HashMap<>();
		LinkedList<ConditionConjunction> temp = new LinkedList<ConditionConjunction>();
		Iterator<ConditionConjunction> iter = reqs.iterator();
		while (iter.hasNext()) {
			temp.add(iter.next().copy());
		}
		conjs.put(dir, temp);
	}

	@Override
	public Iterator<ConditionConjunction> iterator() {
		return new DOfCPathIterator();
	}

	public Iterator<ConditionConjunction> iterator(Set<Direction> dirs) {
		return new DOfCPathIterator(dirs);
	}

	private RemovingIterator privIterator() {
		return new RemovingIterator();
	}

	/**
	 * Walks every direction and lets callers delete the element last returned and ask which
	 * direction held it. The in-place methods use this to report which directions changed.
	 */
	private class RemovingIterator extends DOfCPathIterator {
		@Override
		public void remove() {
			if (cIter == null) {
				throw new IllegalStateException();
			}
			cIter.remove();
		}

		public Direction lastDirection() {
			return currentList;
		}
	}

	/**
	 * @param conj
	 * @param dirs
	 *            the Directions whose conjunctions are used
	 * @return a copy of the conjunctions stored under the given directions,
	 *         each combined with conj
	 */
	public DOfCImpl combineAnd(ConditionConjunction conj, Set<Direction> dirs) {
		DOfCImpl b = new DOfCImpl(iterator(dirs));
		b.combineAnd_ip(conj);
		return b;
	}

	/**
	 * @param other
	 * @param dir
	 *            the Direction under which the new conjunctions are stored
	 * @return the Directions under which items were removed from the internal
	 *         structure or added to it
	 */
	public Set<Direction> combineOr_ip(DOfC other, Direction dir) {
		Iterator<ConditionConjunction> aIter = other.iterator();
		LinkedList<ConditionConjunction> passedList = new LinkedList<ConditionConjunction>();
		HashSet<Direction> dirty = new HashSet<Direction>();
		while (aIter.hasNext()) {
			ConditionConjunction i = aIter.next();
			RemovingIterator iter = privIterator();
			boolean passed = true;
			while (iter.hasNext()) {
				ConditionConjunction j = iter.next();
				// If a stored conjunction in any direction asks no more than i, it rejects i.
				// Stored conjunctions that ask more than i are removed, and their direction is
				// marked.
				if (j.requiresLessThan(i)) {
					passed = false;
					break;
				} else if (i.requiresLessThan(j)) {
					iter.remove();
					dirty.add(iter.lastDirection());
				}
			}
			if (passed) {
				// the direction receiving the new conjunction changes too
				dirty.add(dir);
				passedList.push(i);
			}
		}
		// A new key gets passedList itself. If nothing passed, the key maps to an empty list,
		// which the iterators skip.
		if (!conjs.containsKey(dir)) {
			conjs.put(dir, passedList);
		} else {
			conjs.get(dir).addAll(passedList);
		}
		return dirty;
	}

	/**
	 * Combines the conjunctions under the given directions with each
	 * conjunction of tileReqs and joins the results by OR.
	 *
	 * @param tileReqs
	 * @param dirs
	 *            the Directions whose conjunctions are used
	 * @return the combined DOfC; a plain copy of the conjunctions under dirs
	 *         if tileReqs is empty
	 */
	public DOfCImpl stepInto(DOfC tileReqs, Set<Direction> dirs) {
		Iterator<ConditionConjunction> reqsIter = tileReqs.iterator();
		if (!reqsIter.hasNext()) {
			return new DOfCImpl(iterator(dirs));
		}
		LinkedList<DOfCImpl> mergers = new LinkedList<DOfCImpl>();
		while (reqsIter.hasNext()) {
			// Each tile conjunction gets its own copy of the chosen directions' conjunctions,
			// ANDed with it. For example, tile conjunctions T1 and T2 over stored A and B give (A
			// and T1 or B and T1) ORed with (A and T2 or B and T2). combineOr_ip then drops
			// covered alternatives.
			mergers.add(this.combineAnd(reqsIter.next(), dirs));
		}
		DOfCImpl result = mergers.pop();
		while (mergers.size() > 0) {
			result.combineOr_ip(mergers.pop());
		}
		return result;
	}

	/**
	 * Returns the first direction in HashMap order that has a conjunction satisfied by done, or
	 * null if none has one. When several directions qualify, which one comes back depends on that
	 * order.
	 */
	public Direction satisfyingDir(AccomplishmentConjunction done, Condition.SatisfyInfo info) {
		for (Direction i : conjs.keySet()) {
			for (ConditionConjunction j : conjs.get(i)) {
				if (j.satisfiedBy(done, info)) {
					return i;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isSatisfiedBy(AccomplishmentConjunction done, Condition.SatisfyInfo info) {
		if (satisfyingDir(done, info) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prunes the same way as DOfCImpl.prune_ip, and also collects the directions that lost a
	 * conjunction.
	 */
	public Set<Direction> prune_ip(DOfC other) {
		HashSet<Direction> dirty = new HashSet<Direction>();
		RemovingIterator iter = privIterator();
		while (iter.hasNext()) {
			ConditionConjunction i = iter.next();
			Iterator<ConditionConjunction> aIter = other.iterator();
			aLoop:
			while (aIter.hasNext()) {
				ConditionConjunction j = aIter.next();
				if (j.requiresLessThan(i)) {
					iter.remove();
					dirty.add(iter.lastDirection());
					break aLoop;
				}
			}
		}
		return dirty;
	}

	@Override
	public boolean triviallyTrue() {
		if (!iterator().hasNext()) {
			// can't be trivialy true if it has no data
			return false;
		}
		// Empty lists add nothing here, so only the stored conjunctions decide the result.
		for (LinkedList<ConditionConjunction> list : conjs.values()) {
			for (ConditionConjunction j : list) {
				if (j.triviallyTrue()) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean triviallyFalse() {
		// True when every list is empty or the map has no keys.
		if (!iterator().hasNext()) {
			return true;
		}
		return false;
	}

}
