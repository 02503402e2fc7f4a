/*
 * Prints each corner request to standard output instead of drawing, and returns the ancestor list
 * and flag given at construction.
 */
package view.mapviewer;

import java.awt.Graphics;
import java.util.LinkedList;

import model.Terrain;

import view.PixelCoord;

class SingleCornerTester implements SingleCornerDrawer
{
	public String name;
	private LinkedList<Terrain> ancestorList;
	private boolean drawAncs;

	public SingleCornerTester(String name, LinkedList<Terrain> ancestorList, boolean drawAncs)
	{
		this.ancestorList = ancestorList;
		this.drawAncs = drawAncs;
		this.name = name;
	}

	public void drawMe(Graphics g, PixelCoord topLeft, TerrainCornerHolder.TerrainTreeElt t1,
			TerrainCornerHolder.TerrainTreeElt t2, TerrainCornerHolder.TerrainTreeElt t3)
	{
		// For example, name "grass" at (32,16) prints "grass(32,16)" followed by the three
		// elements' strings joined with no separator.
		System.out.println( name + "(" + topLeft.width + "," + topLeft.height + ")" + t1 + t2 + t3 );
	}
	public LinkedList<Terrain> ancestorList() { return ancestorList; }
	public boolean drawAncestors() { return drawAncs; }
}
