package view.mapviewer.animation;

import model.abilities.AnimatorFactory;
import model.status.AffectedImmutable;

/**
 * This factory will take any object as source and any object as target 
 * and return a NonAnimator that ignores them and returns the NonAnim.
 */
public class NonAnimatorFactory implements AnimatorFactory {
	
	/**
	 * Single shared instance. The private constructor keeps every caller on it.
	 */
	public static NonAnimatorFactory instance = new NonAnimatorFactory();
	
	private NonAnimatorFactory() {
		//noop
	}

	/**
	 * Return the NonAnimator, ignoring the source and target
	 */
	@Override
	public Object anim(AffectedImmutable<?> source, AffectedImmutable<?> target) {
		// Both arguments may be null here, unlike RedDotAnimator, which rejects two nulls.
		return NonAnimator.instance;
	}
	


}
