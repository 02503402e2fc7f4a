/*
 * Renders a small box for one tile: a picture of its four corners, built from how its terrain's
 * ancestry agrees with each of its eight neighbours, placed next to the tile's text. update paints
 * into an off-screen buffer and indivDraw only copies that buffer beside the map panel, so nothing
 * appears until update has received a non-null tile. Each repaint clears the help registry and
 * refills it.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import model.Pair;
import model.Terrain;
import model.Tile;

import view.HelpRegistryFactory;
import view.PixelCoord;
import view.PositionalHelpRegistry;
import view.Renderer;
import view.TextDrawer;
import view.mapviewer.terrain.TerrainCornerHolder;
import view.mapviewer.terrain.TerrainCornerHolder.Corner;

public class TileStatsRenderer implements Renderer {

	static Font tileFont = new Font(Font.SANS_SERIF,Font.PLAIN,12);
	FontMetrics tileFontMetrics;
		
	private Tile target;
	private PixelCoord[] tilePicPos;
	
	private BufferedImage buffer;
	private Rectangle rect;
	private Rectangle textWindow;
	
	final PositionalHelpRegistry helpRegistry;

	private MapViewer mapView;
	
	TileStatsRenderer(MapViewer mapViewer, PixelCoord panelSize, PixelCoord tileSize)
	{
		mapView = mapViewer;
		target = null;
		
		tileFontMetrics = mapView.getFontMetrics(tileFont);
		
		// The box is a quarter of the panel width by a tenth of its height, for example 200 by 60
		// pixels for an 800 by 600 panel.
		buffer = new BufferedImage( panelSize.width/4, panelSize.height/10, BufferedImage.TYPE_INT_ARGB );
		rect = new Rectangle( 0,0,panelSize.width/4, panelSize.height/10 );
		
		// The text gets a 10-pixel left margin and a 5-pixel right margin.
		textWindow = new Rectangle(rect);
		textWindow.x += 10;
		textWindow.width -= 15;
		
		// Picture positions are computed before the text window is moved past the picture, so the
		// picture sits at its left, with each corner offset by xPos and yPos in half tiles;
		// drawMenu reads indices 0 to 3 as ul, ur, ll and lr.
		tilePicPos = new PixelCoord[TerrainCornerHolder.Corner.values().length];
		for (Corner corner : Corner.values())
		{
			tilePicPos[corner.ordinal()] = new PixelCoord(textWindow.x - 5 + corner.xPos * (tileSize.width/2),
					textWindow.y + corner.yPos * (tileSize.height/2));
		}
		
		// With a 32-pixel tile and a 200-pixel box, the text then starts at x = 42 and is 153
		// pixels wide.
		textWindow.x += tileSize.width;
		textWindow.width -= tileSize.width;
		
		helpRegistry = HelpRegistryFactory.positionRegistry();
	}
	
	public void update( Tile newTarget )
	{
		target = newTarget;
		// A null target leaves the old buffer in place, but indivDraw then shows nothing.
		if ( target != null )
		{
			Graphics g = buffer.getGraphics();
			drawMenu( g, target );
			g.dispose();
		}
	}
	
	@Override
	public void indivDraw(Graphics scr) {
		if ( target != null )
		{
			// Drawn at an x equal to the map panel width, which places it to the right of the
			// panel, and halfway down.
			scr.drawImage( buffer, mapView.display.panelSize.width, yOffset(), null );
		}
		
	}
	
	public int yOffset() {
		return mapView.display.panelSize.height/2;
	}
	
	private void drawMenu( Graphics gfx, Tile t )
	{
		helpRegistry.clear();
		
		int height = tileFontMetrics.getHeight();
		
		gfx.setColor(Color.LIGHT_GRAY);
		gfx.fillRect( rect.x, rect.y, rect.width, rect.height  );
		
		TerrainCornerHolder tch = mapView.display.tchMap.get(t.getTerrain());
		// Neighbours are looked up at offsets of one in x and y, with y growing downward, since up
		// is y - 1.
		Terrain up = mapView.getTile(t.getLocation().x, t.getLocation().y - 1).getTerrain();
		Terrain right = mapView.getTile(t.getLocation().x + 1, t.getLocation().y).getTerrain();
		Terrain down = mapView.getTile(t.getLocation().x, t.getLocation().y + 1).getTerrain();
		Terrain left = mapView.getTile(t.getLocation().x - 1, t.getLocation().y).getTerrain();
		
		Terrain ur = mapView.getTile(t.getLocation().x + 1, t.getLocation().y - 1).getTerrain();
		Terrain ul = mapView.getTile(t.getLocation().x - 1, t.getLocation().y - 1).getTerrain();
		Terrain lr = mapView.getTile(t.getLocation().x + 1, t.getLocation().y + 1).getTerrain();
		Terrain ll = mapView.getTile(t.getLocation().x - 1, t.getLocation().y + 1).getTerrain();
		
		Pair<Integer, Terrain> commonUp = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(up).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonDown = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(down).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonRight = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(right).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonLeft = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(left).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonUR = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(ur).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonUL = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(ul).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonLR = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(lr).ancestorList, tch.ancestorList);
		Pair<Integer, Terrain> commonLL = TerrainCornerHolder.commonElt(mapView.display.tchMap.get(ll).ancestorList, tch.ancestorList);
		
		// Each corner combines its two side neighbours with the diagonal between them, for example
		// left, up and upper-left for the upper-left corner.
		TerrainCornerHolder.drawSingleCorner(gfx, tilePicPos[0], tch, commonLeft, commonUp, commonUL, TerrainCornerHolder.Corner.ul, mapView.display.tchMap);
		TerrainCornerHolder.drawSingleCorner(gfx, tilePicPos[1], tch, commonRight, commonUp, commonUR, TerrainCornerHolder.Corner.ur, mapView.display.tchMap);
		TerrainCornerHolder.drawSingleCorner(gfx, tilePicPos[2], tch, commonLeft, commonDown, commonLL, TerrainCornerHolder.Corner.ll, mapView.display.tchMap);
		TerrainCornerHolder.drawSingleCorner(gfx, tilePicPos[3], tch, commonRight, commonDown, commonLR, TerrainCornerHolder.Corner.lr, mapView.display.tchMap);
		
		// add subsequent entries at right
		gfx.setColor( Color.BLACK );
		gfx.setFont(tileFont);
		// Font height minus ascent is descent plus leading, and rect.y is 0, so that sum is the
		// offset passed to drawText.
		TextDrawer.drawText( target.toString(), gfx, textWindow, height-tileFontMetrics.getAscent()-rect.y, TextDrawer.Align.left, helpRegistry, TextDrawer.plainIndent() );
		

	}

}
