/*
 * Condition requiring that no target matched by the first wildcard carries an effect matched by
 * the second; the accomplishment conjunction does the check.
 */
package model.tasks;

import model.Pair;

public class HasntStatus implements Condition {
	
	final Pair<AffectedWildcard,EffectWildcard> stk;

	public HasntStatus(AffectedWildcard aw, EffectWildcard ew) {
		stk = new Pair<AffectedWildcard,EffectWildcard>(aw,ew);
	}

	@Override
	public boolean satisfiedBy(AccomplishmentConjunction acc, SatisfyInfo info) {
		return acc.satisfies(this,info);
	}

	@Override
	public boolean requiresLessThan(Condition other) {
		// The direction is reversed from HasStatus: here this condition's wildcards must be as
		// strict as other's.
		if (other instanceof HasntStatus && stk.a.asStrictAs(((HasntStatus)other).stk.a) && stk.b.asStrictAs(((HasntStatus)other).stk.b)) return true;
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
