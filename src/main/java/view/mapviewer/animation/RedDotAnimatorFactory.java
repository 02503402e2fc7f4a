/*
 * A shared factory that wraps each source and target pair in a new RedDotAnimator, whose
 * constructor rejects the case where both are null.
 */
package view.mapviewer.animation;

import model.abilities.AnimatorFactory;
import model.status.AffectedImmutable;

/**
 * A factory that returns a RedDotAnimator
 */
class RedDotAnimatorFactory implements AnimatorFactory {

	public static RedDotAnimatorFactory instance = new RedDotAnimatorFactory();
	
	private RedDotAnimatorFactory() {
		//noop
	}

	@Override
	public Object anim(AffectedImmutable<?> source, AffectedImmutable<?> target) {
		// A fresh animator per call, since each one holds its own pair.
		return new RedDotAnimator(source, target);
	}

}
