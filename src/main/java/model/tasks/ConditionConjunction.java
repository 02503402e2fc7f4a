/*
 * An AND of conditions. Keyed conditions are kept one per key and merged with combineAnd; unkeyed
 * ones sit in a list that union_ip keeps from holding redundant pairs. It is satisfied only when
 * every condition is.
 */
package model.tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ConditionConjunction {

	private Map<Object, Condition> keyedConditions;
	private LinkedList<Condition> unkeyedConditions;

	public ConditionConjunction() {
		keyedConditions = new HashMap<>();
		unkeyedConditions = new LinkedList<>();
	}

	private ConditionConjunction(Map<Object, Condition> map,
			List<Condition> list) {
		keyedConditions = new HashMap<>(map);
		unkeyedConditions = new LinkedList<>(list);
	}

	public boolean satisfiedBy(AccomplishmentConjunction acc, Condition.SatisfyInfo info) {
		for (Condition cond : keyedConditions.values()) {
			if (!cond.satisfiedBy(acc, info)) {
				return false;
			}
		}
		for (Condition cond : unkeyedConditions) {
			if (!cond.satisfiedBy(acc, info)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The new unkeyed condition is compared with the list up to the first entry it can be ordered
	 * against. If it requires less than that entry, it is dropped; if that entry requires less,
	 * the entry is removed and the new condition is appended. Only that first comparable entry is
	 * handled.
	 */
	public void union_ip(Condition newCond) {
		if (newCond.key() == null) {
			// Going to condense the list slightly
			Iterator<Condition> iter = unkeyedConditions.iterator();
			boolean addAtEnd = true;
			while (iter.hasNext()) {
				Condition c = iter.next();
				if (newCond.requiresLessThan(c)) {
					addAtEnd = false;
					break;
				} else if (c.requiresLessThan(newCond)) {
					iter.remove();
					break;
				}
			}
			if (addAtEnd) {
				unkeyedConditions.add(newCond);
			}
			return;
		} else if (keyedConditions.containsKey(newCond.key())) {
			keyedConditions.put(newCond.key(),
					keyedConditions.get(newCond.key()).combineAnd(newCond));
		} else {
			keyedConditions.put(newCond.key(), newCond);
		}
	}

	public void union_ip(ConditionConjunction other) {
		for (Condition cond : other.keyedConditions.values()) {
			this.union_ip(cond);
		}
		for (Condition cond : other.unkeyedConditions) {
			this.union_ip(cond);
		}
	}

	public ConditionConjunction copy() {
		return new ConditionConjunction(this.keyedConditions,
				this.unkeyedConditions);
	}
	
	public boolean requiresLessThan(ConditionConjunction other) {
		for (Map.Entry<Object, Condition> entry : keyedConditions.entrySet()) {
			// Each keyed condition needs a partner under the same key in other and must require
			// less than that partner.
			if (!other.keyedConditions.containsKey(entry.getKey()) || !entry.getValue().requiresLessThan(other.keyedConditions.get(entry.getKey()))) {
				return false;
			}
		}
		for (Condition cond : unkeyedConditions) {
			int count = 0;
			for (Condition otherCond : other.unkeyedConditions) {
				if (cond.requiresLessThan(otherCond)) {
					break;
				}
				count++;
			}
			// count reaches the other list's size only when this condition requires less than none
			// of the other's unkeyed conditions, which fails the comparison.
			if (count == other.unkeyedConditions.size()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * An empty conjunction demands nothing, and satisfiedBy also returns true for it.
	 */
	public boolean triviallyTrue() {
		if (keyedConditions.isEmpty() && unkeyedConditions.isEmpty()) {
			return true;
		}
		return false;
	}

}
