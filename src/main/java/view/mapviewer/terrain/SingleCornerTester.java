/*
 * A corner drawer that prints instead of drawing, so a test can run drawCorner and read which
 * drawers ran, where, and with which corner codes.
 */
package view.mapviewer.terrain;

import java.awt.Graphics;

import view.PixelCoord;
import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

class SingleCornerTester implements SingleCornerDrawer {
	
	public String name; 
	public boolean drawAncestors; 
	
	public SingleCornerTester(String name, boolean drawAncestors) {
		this.name = name;
		this.drawAncestors = drawAncestors;
	}

	@Override
	public boolean drawAncestors() {
		return drawAncestors;
	}

	@Override
	public void drawMe(Graphics g, PixelCoord topLeft, TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c) {
		// g is never touched here, which is what lets the test pass null; v, h and c print as
		// their enum constant names.
		System.out.println(name + "(" + topLeft.width + "," + topLeft.height + ")" + v + h + c);
	}


}
