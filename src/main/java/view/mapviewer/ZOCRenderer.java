/*
 * Paints the ZOC factions of each visible tile as diagonal stripes that sweep toward the
 * bottom-right corner. Each tile is split into a top-left triangle, a middle band and a
 * bottom-right triangle by two diagonals offset by pixelCount, which grows from 0 toward tileW
 * over each 200 update steps. The fills go through ZOCComposite, so the tile beneath turns gray
 * under the color. The graphics color, clip and composite are restored afterwards.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;

import model.Faction;

import view.PixelCoord;
import view.Renderer;
import view.ViewFaction;

/**
 * A layer that displays the faction ZOC overlay.
 */
class ZOCRenderer implements Renderer {
	
	private MapViewer view;
	
	public ZOCRenderer(MapViewer mv) {
		view = mv;
	}
	
	@Override
	public void indivDraw(Graphics scr) {
		Color c = scr.getColor();
		
		Composite cm = ((Graphics2D)scr).getComposite();
		((Graphics2D)scr).setComposite(ZOCComposite.instance);
		
		Shape clip = scr.getClip();
		scr.setClip(0,0,view.display.panelSize.width, view.display.panelSize.height);
		
		int tileW = view.display.tileSize.width;
		int tileH = view.display.tileSize.height;
		
		int pixelCount = (int)(view.display.tileSize.width * (view.getUpdateStep() % 200)/200f); 
		
		int[][] xpoints = new int[3][];
		xpoints[0] = new int[]{
				0,
				pixelCount,
				0
		};
		xpoints[1] = new int[]{
				pixelCount,
				tileW,
				tileW,
				pixelCount,
				0,
				0
		};
		xpoints[2] = new int[]{
				tileW,
				tileW,
				pixelCount		
		};
		
		int[][] ypoints = new int[3][];
		ypoints[0] = new int[]{
				0,
				0,
				pixelCount		
		};
		ypoints[1] = new int[]{
				0,
				0,
				pixelCount,
				tileH,
				tileH,
				pixelCount
		};
		ypoints[2] = new int[]{
				pixelCount,
				tileH,
				tileH		
		};
		
		int[] numpoints = new int[] {
				3, 6, 3
		};		

		int numPolys = 3;
		
		// factionTick advances just as pixelCount wraps to 0, and each faction then moves one
		// polygon further, so the colors seem to keep flowing. At factionTick 4, faction 1 fills
		// the top-left triangle, faction 0 the band and faction 2 the far triangle; at 5, faction
		// 1 holds the band.
		int factionTick = view.getUpdateStep() / 200;
		
		for (int i = view.display.wBound(); i < view.display.eBound(); i++) {
			for (int j = view.display.nBound(); j< view.display.sBound(); j++) {
				Collection<Faction> factions = view.getTile(i,j).zocFactions(view.getSatisfiedTasks());
				int numSegments = numPolys;
				// Factions beyond the third are not drawn, and with fewer than three factions, the
				// polygons for the missing indexes stay unfilled.
				int loopLimit = Math.min(numSegments, factions.size());
				PixelCoord offset = view.display.getScreenTileNW(i, j);
				if (numSegments > 0) {
					Iterator<Faction> iter = factions.iterator();
					for (int k = 0; k < loopLimit; k++) {
						ViewFaction f = (ViewFaction)iter.next();
						if (k % numSegments == (factionTick)%numSegments) {
							scr.setColor(f.zocColor());
							Polygon p = new Polygon(xpoints[0],
									ypoints[0], numpoints[0]);
							p.translate(offset.width, offset.height);
							scr.fillPolygon(p);
						} 
						if(k % numSegments == Math.floorMod(factionTick-1, numSegments)) {
							scr.setColor(f.zocColor());
							Polygon p = new Polygon(xpoints[1],
									ypoints[1], numpoints[1]);
							p.translate(offset.width, offset.height);
							scr.fillPolygon(p);
						}
						if (numPolys==3 && k % numSegments == Math.floorMod(factionTick-2, numSegments)) {
							scr.setColor(f.zocColor());
							Polygon p = new Polygon(xpoints[2],
									ypoints[2], numpoints[2]);
							p.translate(offset.width, offset.height);
							scr.fillPolygon(p);
						}
					}
				} 
			}
		}
		scr.setColor(c);
		scr.setClip(clip);
		
		((Graphics2D)scr).setComposite(cm);
	}
}
