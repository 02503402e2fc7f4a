package view.mapviewer.animation;

import model.status.AffectedImmutable;

import view.PixelCoord;
import view.mapviewer.MapViewer;

/**
 * An object that returns a RedDotAnim from a to b
 */
class RedDotAnimator implements Animator {

	private final AffectedImmutable<?> source; 
	private final AffectedImmutable<?> target; 

	/**
	 * Creates this
	 */
	RedDotAnimator(AffectedImmutable<?> source, AffectedImmutable<?> target) {
		this.source = source;
		this.target = target;
		
		// At least one end is required. A missing end is later replaced by the other one, which
		// gives a dot that stays in place.
		if(source == null && target == null) { 
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public MapAnimation generate(MapViewer map) {
		PixelCoord s = null, t = null; 
		
		if(source != null) { 
			s = map.display.getAbsoluteOffset(source);
		}
		
		if(target != null) { 
			t = map.display.getAbsoluteOffset(target);
		}
		
		if(s == null) { 
			s = t; 
		} else if (t == null)  { 
			t = s; 
		}
		
		//s and t must not be null
		
		return new RedDotAnim(s, t);
	}

}
