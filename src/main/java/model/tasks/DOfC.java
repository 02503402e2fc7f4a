/*
 * Iterable group of condition conjunctions with trivial truth and falsity checks and a
 * satisfaction test.
 */
package model.tasks;

import java.util.Iterator;

public interface DOfC extends Iterable<ConditionConjunction> {
	public Iterator<ConditionConjunction> iterator();
	public boolean triviallyTrue();
	public boolean triviallyFalse();
	public boolean isSatisfiedBy(AccomplishmentConjunction acc, Condition.SatisfyInfo info);
}
