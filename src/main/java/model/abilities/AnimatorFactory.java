/*
 * Builds an untyped animation object for an actor acting on a target.
 */
package model.abilities;

import model.status.AffectedImmutable;

public interface AnimatorFactory {
	public Object anim(AffectedImmutable<?> actor,
			AffectedImmutable<?> target);
}
