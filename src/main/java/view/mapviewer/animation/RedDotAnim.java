package view.mapviewer.animation;

import java.awt.Color;
import java.awt.Graphics;

import view.PixelCoord;

/**
 * This animation animates a dot from a to b
 */
public class RedDotAnim implements MapAnimation {
	
	private static int startFrames = 15;
	private static int endFrames = 10;
	
	//:: How fast does the dot move?
	private static float moveSpeed = 5;
	
	private final int intFrames;
	
	private final PixelCoord start, end;

	/**
	 * Creates a RedDotANim from a to b
	 * @param start
	 * @param end
	 */
	public RedDotAnim(PixelCoord start, PixelCoord end)  {		
		int y = Math.abs(start.height - end.height);
		int x = Math.abs(start.width - end.width);

		double dist = Math.sqrt(y*y+x*x);

		// One frame per moveSpeed pixels, rounded up. An offset of (3,4) gives dist 5 and 1 frame,
		// and (6,8) gives dist 10 and 2 frames. Equal endpoints give 0.
		intFrames = (int) Math.ceil( (dist) / moveSpeed);  
		
		this.start = start;
		this.end = end;
	}

	/**
	 * Returns the absolute position that the dot's center needs to move to, 
	 * in order to simulate a dot moving from start to end
	 * @param frame
	 * @return
	 */
	@Override
	public PixelCoord absoluteReference(final int frame) {
		// Frames hold at start first. When intFrames is 0, the interpolating branch is never
		// reached, so it never divides by zero.
		if( frame < startFrames) { //[0, startFrames) 
			return start;
		} else if (frame >= startFrames + intFrames) { // [startFrames+intFrames, inf)
			return end;
		} else { //[startFrames, startFrames + intFrames)
			
			//interpolate
			int width = start.width + (frame - startFrames) * (end.width - start.width) / intFrames;
			int height = start.height + (frame - startFrames) * (end.height - start.height) / intFrames;
			return new PixelCoord(width, height);
		}
	}

	@Override
	public void drawFrame(final int frame, final Graphics g, final PixelCoord relativeReference) {
		int radius = 3;
		
		//a red dot with radius radius centered at relativeReference
		g.setColor(new Color(255, 0, 0, 150));
		g.fillOval(relativeReference.width - radius, relativeReference.height - radius, radius * 2, radius * 2);
		
		radius *= 2;
		
		//and a light-red circle bigger around it
		g.fillOval(relativeReference.width - radius, relativeReference.height - radius, radius * 2, radius * 2);
	}

	@Override
	public int numFrames() {
		// A hold at start, then the move, then a hold at end: 15 + intFrames + 10.
		return startFrames + intFrames + endFrames;
	}
	
	
	
}
