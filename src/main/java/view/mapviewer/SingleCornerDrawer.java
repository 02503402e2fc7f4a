package view.mapviewer;

import java.awt.Graphics;
import java.util.LinkedList;

import model.Terrain;

import view.PixelCoord;

/**
 * Knows how to draw a single corner, NW of any tile with
 * the given three elements in a given orientation.
 */
interface SingleCornerDrawer
{
	/**
	 * Implementations pair a corner drawing with a terrain list and a flag for drawing ancestors.
	 */
	public void drawMe(Graphics g, PixelCoord topLeft,
			TerrainCornerHolder.TerrainTreeElt t1, TerrainCornerHolder.TerrainTreeElt t2,
			TerrainCornerHolder.TerrainTreeElt t3);
	public boolean drawAncestors();
	public LinkedList<Terrain> ancestorList();
}
