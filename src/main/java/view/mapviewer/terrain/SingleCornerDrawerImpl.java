package view.mapviewer.terrain;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Map;

import view.PixelCoord;
import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * Looks up a corner id from the three neighbor relations and draws the image for that id.
 */
public class SingleCornerDrawerImpl implements SingleCornerDrawer {
	private CornerReturner corner; //Useful for the Path style
	private Map<Integer, BufferedImage> images; //img for each kind of corner
	
	private boolean drawAncestors; //mostly for path style vs cliff style loaders
	
	public SingleCornerDrawerImpl(CornerReturner corner, Map<Integer, BufferedImage> images, boolean drawAncestors) {
		this.corner = corner;
		this.images = images;
		
		this.drawAncestors = drawAncestors;
	}

	@Override
	public boolean drawAncestors() { 
		return drawAncestors;
	}
	
	@Override
	public void drawMe(Graphics g, PixelCoord topLeft, TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c) {
		Integer id = corner.cornerNum(v, h, c);
		// Drawn at the image's own size with its top-left at topLeft, with no observer.
		g.drawImage(images.get(id), topLeft.width, topLeft.height, null);
	}

}
