/*
 * Condition requiring some target matched by the first wildcard to carry an effect matched by the
 * second; the accomplishment conjunction does the evaluation.
 */
package model.tasks;

import model.Pair;

public class HasStatus implements Condition {
	
	final Pair<AffectedWildcard,EffectWildcard> stk;

	public HasStatus(AffectedWildcard aw, EffectWildcard ew) {
		stk = new Pair<AffectedWildcard,EffectWildcard>(aw,ew);
	}

	@Override
	public boolean satisfiedBy(AccomplishmentConjunction acc, SatisfyInfo info) {
		return acc.satisfies(this, info);
	}

	@Override
	public boolean requiresLessThan(Condition other) {
		// True when both of other's wildcards are as strict as this condition's.
		if (other instanceof HasStatus && ((HasStatus)other).stk.a.asStrictAs(stk.a) && ((HasStatus)other).stk.b.asStrictAs(stk.b)) return true;
		return false;
	}

	@Override
	public Condition combineAnd(Condition other) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object key() {
		return null;
	}

}
