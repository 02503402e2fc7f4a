/*
 * A corner drawer that does nothing, shared through one static instance that SingleCornerDrawer
 * also exposes as nullInstance.
 */
package view.mapviewer.terrain;

import java.awt.Graphics;

import view.PixelCoord;
import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * Does nothing and never draws ancestors
 */
class NullSingleCornerDrawer implements SingleCornerDrawer {
	
	public static final NullSingleCornerDrawer instance = new NullSingleCornerDrawer();

	@Override
	public boolean drawAncestors() { 
		// With false, drawSingleCorner skips the ancestor pass, leaves lastDrawn at 0 and still
		// calls drawMe, which draws nothing.
		return false;
	}

	@Override
	public final void drawMe(Graphics g, PixelCoord topLeft, TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c) {
		//nullop
	}

}
