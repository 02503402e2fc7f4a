package view.mapviewer.animation;

import java.awt.Graphics;

import view.PixelCoord;

/**
 * This is either an animation that can be drawn on the map via 
 * ( MapViewer.drawAnimation( MapAnimation ) ) or an "animation" that cannot be drawn (the NonAnim)
 */
public interface MapAnimation {
	
	/**
	 * @return the number of frames in this animation
	 */
	int numFrames();
	
	/**
	 * Returns the absolute frame referenced from the source (i.e. @drawFrame(i, g, absoluteReference(i));)
	 * 
	 * @param i the frame that i want the absolute reference for
	 * @return the reference information
	 */
	PixelCoord absoluteReference(int i);
	
	/**
	 * Instructs this animation to draw the given frame, drawn in this drawer
	 * 
	 * Note that this animation should pay attention, when placed, that it does not draw 
	 * outside the bounds of the window
	 * @param i the frame to create and draw
	 * @param g the Drawing object that can draw on it
	 * @param relativeReference what coordinate should be treated as (0,0) for this frame
	 */
	void drawFrame(int i, Graphics g, PixelCoord relativeReference);
}
