package view.mapviewer.animation;

import java.awt.Graphics;

import view.PixelCoord;

/**
 * An animation that you cannot set or draw.  It is, in fact, always numframes 0. 
 * Notated by instance.
 */
public class NonAnim implements MapAnimation {
	
	/**
	 * Shared singleton. Callers should check numFrames() first, because it reports 0 and the other
	 * two methods always throw.
	 */
	public static NonAnim instance = new NonAnim();
	
	private NonAnim() {
		//noop
	}
	
	/**
	 * Always return 0
	 * @returns 0
	 */
	@Override
	public int numFrames() {
		return 0;
	}
	
	/**
	 * Throws an UnsupportedOperationException
	 */
	@Override
	public PixelCoord absoluteReference(int i) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws an UnsupportedOperationException
	 */
	@Override
	public void drawFrame(int i, Graphics g, PixelCoord relativeReference) {
		throw new UnsupportedOperationException();
	}

}
