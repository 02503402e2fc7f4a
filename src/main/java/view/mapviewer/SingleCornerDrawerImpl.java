/*
 * Draws one tile corner by asking a CornerReturner for a numeric id from three terrain-tree
 * elements, then drawing the image mapped to that id; ancestor settings are only stored and
 * reported back.
 */
package view.mapviewer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.Map;

import model.Terrain;

import view.PixelCoord;

class SingleCornerDrawerImpl implements SingleCornerDrawer
{
	//has corner and image map
	private CornerReturner corner;
	/**
	 * Keyed by the ids that cornerNum returns, so each id it can produce needs an image here.
	 */
	private Map<Integer,BufferedImage> images;
	private LinkedList<Terrain> ancestorList;
	private boolean drawAncestors;

	SingleCornerDrawerImpl(CornerReturner corner, Map<Integer,
			BufferedImage> images, LinkedList<Terrain> ancestorList,
			boolean drawAncestors)
	{
		this.corner = corner;
		this.images = images;
		this.ancestorList = ancestorList;
		this.drawAncestors = drawAncestors;
	}

	public boolean drawAncestors() { return drawAncestors; }
	public LinkedList<Terrain> ancestorList() { return ancestorList; }
	/**
	 * The elements go to cornerNum in the order v, h, c, and the image's top-left lands at topLeft
	 * with no image observer.
	 */
	public void drawMe(Graphics g, PixelCoord topLeft,
			TerrainCornerHolder.TerrainTreeElt v, TerrainCornerHolder.TerrainTreeElt h,
			TerrainCornerHolder.TerrainTreeElt c)
	{
		//get corner id
		Integer id = corner.cornerNum(v, h, c);
		//lookup corner id from image map
		//draw NW edge at topleft
		g.drawImage( images.get(id), topLeft.width, topLeft.height, null );
	}
}
