/*
 * Builds an AnimatorFactory from an XML element describing the animation.
 */
package model.abilities;

import org.w3c.dom.Element;

public interface AnimatorFactoryFactory {
	public AnimatorFactory anim(Element element);
}
