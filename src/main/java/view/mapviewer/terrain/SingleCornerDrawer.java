package view.mapviewer.terrain;

import java.awt.Graphics;

import view.PixelCoord;
import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * An object that can draw a particular corner of a tile. 
 */
public interface SingleCornerDrawer {
	
	/**
	 * Should this drawer be called for the ancestors of this tile?
	 */
	public boolean drawAncestors();
	
	/**
	 * Draw me in the specific location given the ancestor information
	 * @param topLeft
	 * @param v
	 * @param h
	 * @param c
	 */
	public void drawMe(Graphics g, PixelCoord topLeft, TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c);
	
	/**
	 * The Null Corner Drawer that can be used if you want a corner to do nothing
	 */
	public static final SingleCornerDrawer nullInstance = NullSingleCornerDrawer.instance;
}
