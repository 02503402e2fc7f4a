/*
 * Acts as a single shared corner drawer that paints nothing, never asks for ancestors to be drawn,
 * and reports an ancestor list holding only the null tile's terrain.
 */
package view.mapviewer;

import java.awt.Graphics;
import java.util.LinkedList;

import model.Terrain;
import model.Tile;

import view.PixelCoord;

class NullSingleCornerDrawer implements SingleCornerDrawer
{
	private NullSingleCornerDrawer() { }
	public static final NullSingleCornerDrawer instance = new NullSingleCornerDrawer();

	/**
	 * Filled by the instance initializer below, and the constructor is private, so the one shared
	 * instance carries exactly one terrain.
	 */
	private final LinkedList<Terrain> terrList = new LinkedList<Terrain>();
	{ terrList.add( Tile.nullTile.getTerrain() ); }
	public final LinkedList<Terrain> ancestorList() { return terrList; }
	public final boolean drawAncestors() { return false; }

	public final void drawMe(Graphics g, PixelCoord topLeft,
			TerrainCornerHolder.TerrainTreeElt t1, TerrainCornerHolder.TerrainTreeElt t2,
			TerrainCornerHolder.TerrainTreeElt t3)
	{ return; } //do nothing
}
