/*
 * Draws the visible terrain corner by corner and then the side panel over it, reading tile
 * terrains from the MapViewer and the per-terrain holder map from its display.
 */
package view.mapviewer;

import java.awt.Graphics;

import view.PixelCoord;
import view.Renderer;
import view.mapviewer.terrain.TerrainCornerHolder;

class TerrainRenderer implements Renderer {
	
	private MapViewer mapView;
	SidePanelRenderer sideRen;
	
	TerrainRenderer(MapViewer mapViewer) 
	{
		mapView = mapViewer;
		sideRen = new SidePanelRenderer(mapViewer);
	}
	

	@Override
	public void indivDraw( Graphics scr ) {
		
		// Both bounds are inclusive, and corner (i, j) sits at the top-left pixel of tile (i, j),
		// so the tiles at i-1 and j-1 are read as well.
		for (int i = mapView.display.wBound(); i < mapView.display.eBound() + 1; i++)
			for (int j = mapView.display.nBound(); j < mapView.display.sBound() + 1 ; j++)
			{
				TerrainCornerHolder.drawCorner(scr, new PixelCoord(i * mapView.display.tileSize.width - mapView.display.pixelOffset.width,
						j * mapView.display.tileSize.height - mapView.display.pixelOffset.height), mapView.display.halfTile,
						mapView.getTile(i-1, j-1).getTerrain(), mapView.getTile(i, j-1).getTerrain(),
						mapView.getTile(i-1, j).getTerrain(), mapView.getTile(i, j).getTerrain(), mapView.display.tchMap );
			}
		
		sideRen.indivDraw(scr);
	}
}
