package view.mapviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Stack;

import model.Direction;
import model.Location;
import model.Unit;
import model.tasks.Condition;

import view.PixelCoord;
import view.Renderer;

class MoveRangeRenderer implements Renderer
{
	private MapViewer view;

	MoveRangeRenderer( MapViewer mv )
	{
		view = mv;
	}


	//need to store the unit and starting location
	//we don't own either of these
	//so pointer copies are fine
	private Unit mover;
	private Condition.SatisfyInfo satInfo;
	private Location startLoc;
	public void setUnit( Unit moveUnit, Location start )
	{
		mover = moveUnit;
		startLoc = start;
		// setUnit must run before indivDraw, since mover, startLoc and satInfo are null until
		// then. satInfo is built once per unit rather than per tile.
		satInfo = new Condition.SatisfyInfo( mover.getUnitStats() );
	}

	private Color overlay = new Color( 128, 128, 128, 96 );
	//TODO special color, and percentage
	public void indivDraw( Graphics scr )
	{
		//save graphics state
		Color c = scr.getColor();
		Shape clip = scr.getClip();
		scr.setColor( overlay );
		// Clipping to the panel size keeps the overlay off the side-panel strip, which begins at x
		// = panelSize.width.
		scr.setClip( 0, 0, view.display.panelSize.width, view.display.panelSize.height );

		//for each tile, ask paths if stepper can walk there
		for( int i = view.display.wBound(); i < view.display.eBound(); ++i )
		{
			for( int j = view.display.nBound(); j < view.display.sBound(); ++j )
			{
				// Paths are keyed by offset from startLoc, so tile (i,j) is passed as
				// (i-startLoc.x, j-startLoc.y). For example, start (3,4) and tile (5,4) give
				// (2,0). Only the visible tile range is checked, and the east and south bounds are
				// exclusive.
				if( view.getPaths( startLoc ).hasPath( new Location(i-startLoc.x, j-startLoc.y), view.getSatisfiedTasks(),
						satInfo, mover.getMove( view.getSatisfiedTasks() ) ) )
				{
					//translate tile-coordinates to screen coords
					PixelCoord offset = view.display.getScreenTileNW( i, j );
					//draw
					scr.fillRect( offset.width, offset.height, view.display.tileSize.width, view.display.tileSize.height );
					//TODO draw cost if = tgtX,Y
				}
			}
		}

		//render highlight over path

		//if not at initial location
		if( !view.cursor().location().equals( startLoc ) )
		{
			//if there is a path to it
			if( view.getPaths( startLoc ).hasPath( view.cursor().location().subtractLocation(startLoc),
					view.getSatisfiedTasks(), satInfo, mover.getMove( view.getSatisfiedTasks() ) ) )
			{
				//for each step, draw line from tilecenter to next tile center
				Stack<Direction> stepDirs = view.getPaths( startLoc ).getSteps(
						view.cursor().location().subtractLocation(startLoc),
						view.getSatisfiedTasks(), satInfo );
				// The first direction popped is the first move out of startLoc. Each line joins
				// the centres of two consecutive tiles along the path.
				Location stepLoc = startLoc;
				while( !stepDirs.isEmpty() )
				{
					Location newStepLoc = stepLoc.addDirection( stepDirs.pop() );

					PixelCoord stepOffset = view.display.getScreenTileCenter( stepLoc );
					PixelCoord newStepOffset = view.display.getScreenTileCenter( newStepLoc );
					scr.setColor( Color.WHITE );
					scr.drawLine( stepOffset.width, stepOffset.height, newStepOffset.width, newStepOffset.height );
					stepLoc = newStepLoc;
				}
			}
		}

		//restore graphics state
		scr.setColor( c );
		scr.setClip( clip );
	}

}
