/*
 * Fills a light-gray strip starting at the map panel's right edge, a quarter of the panel's width
 * wide and its full height.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Graphics;

import view.Renderer;

class SidePanelRenderer implements Renderer
{
	private MapViewer view;

	SidePanelRenderer( MapViewer mv )
	{
		view = mv;
	}

	public void indivDraw( Graphics scr )
	{
		scr.setColor( Color.LIGHT_GRAY );
		//draw right 25% of display
		//retrieve size from panel
		scr.fillRect( view.display.panelSize.width, 0,
				view.display.panelSize.width/4,
				view.display.panelSize.height );
	}
}
