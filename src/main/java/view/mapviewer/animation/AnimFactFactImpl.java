package view.mapviewer.animation;

import model.abilities.AnimatorFactory;
import model.abilities.AnimatorFactoryFactory;

import org.w3c.dom.Element;

/**
 * An implementation of the AnimatorFactoryFactory that returns the Animator 
 * that XML requests
 */
public class AnimFactFactImpl implements AnimatorFactoryFactory {
	
	public static AnimFactFactImpl instance = new AnimFactFactImpl();
	
	private AnimFactFactImpl() {
		//noop
	}
	
	@Override
	public AnimatorFactory anim(Element e) {
		String type = e.getAttribute("type");
		
		// Any type other than "reddot" falls back to the non-animating factory, and the match is
		// case-sensitive.
		if(type.equals("reddot")) { 
			return RedDotAnimatorFactory.instance;
		} else { //non
			return NonAnimatorFactory.instance;
		}
	}

}
