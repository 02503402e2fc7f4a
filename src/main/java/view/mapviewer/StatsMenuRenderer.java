package view.mapviewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import model.Unit;
import model.UnitStats;
import model.abilities.Ability;

import view.HelpRegistryFactory;
import view.PixelCoord;
import view.PositionalHelpRegistry;
import view.Renderer;
import view.TextDrawer;
import view.UnitImager;

class StatsMenuRenderer implements Renderer
{
	//set up an font for the stats menu and load its metrics
	static Font statsFont = new Font( "SansSerif", Font.PLAIN, 12 );
	FontMetrics statsFontMetrics;

	//margin in pixels around the menu contents
	static final int hMargin = 5;

	//we need a unit to draw, if theres no unit, draw nothing
	private Unit target;

	//Control may request the menu to have
	//either the end (drawMoved) option or the original
	private boolean drawMoved;

	//have our own offscreen image, to aid in scrolling the menu
	private BufferedImage buffer;

	//bounds of the menu inside the buffer
	private Rectangle rect;

	public PositionalHelpRegistry help = HelpRegistryFactory.nullRegistry();
	private MapViewer view;

	StatsMenuRenderer( MapViewer mv, PixelCoord panelSize )
	{
		view = mv;

		target = null;

		//init the buffer to be a quarter of the panel wide and half of it tall
		statsFontMetrics = view.getFontMetrics( statsFont );
		// The buffer is a quarter of the panel wide and half of it tall. For example, 800x600
		// gives 200x300, and menu text below that is cut off.
		buffer = new BufferedImage( panelSize.width/4, panelSize.height/2, BufferedImage.TYPE_INT_ARGB );
		rect = new Rectangle( 0, 0, panelSize.width/4, panelSize.height/2 );
	}

	//draw the image if unit != null
	public void update( Unit newTarget, boolean drawMoved )
	{
		this.target = newTarget;
		this.drawMoved = drawMoved;
		if( target != null ) {
			Graphics g = buffer.getGraphics();
			drawMenu( g, target, this.drawMoved, rect );
			g.dispose();
		}
		else
		{
			//clear anything
			help = HelpRegistryFactory.nullRegistry();
		}
	}

	/**
	 * rect is set only in the constructor, so this is always (0,0) within the buffer.
	 */
	public PixelCoord topLeft()
	{
		return new PixelCoord( rect.x, rect.y );
	}

	//draw buffer to screen if unit != null
	public void indivDraw( Graphics scr )
	{
		if( target != null )
		{
			// Drawn at the same left edge as the side panel, so it covers that strip when drawn
			// after it.
			scr.drawImage( buffer, view.display.panelSize.width, 0, null );
		}
	}

	//draws the unit's stats into the given graphics and registers their help texts
	//TODO: reorder these params
	private void drawMenu( Graphics target, Unit u, boolean moved, Rectangle rect )
	{
		//spell these out instead of putting them in the params list
		String textColor = "<@black@>";
		String debuffColor = "<@red@>";
		String buffColor = "<@blue@>";
		//fill it with our background color
		target.setColor( Color.LIGHT_GRAY );
		target.fillRect( rect.x, rect.y, rect.width, rect.height );
		target.setFont( statsFont );
		// A fresh registry each redraw drops help positions left by the previous unit.
		help = HelpRegistryFactory.positionRegistry();
		//draw unitImage
		//if moved is true, gray out the unit
		UnitImager uImager = (UnitImager) u.viewKey();
		//TODO: add HP bar?
		if( !moved ) {
			uImager.draw((Graphics2D)target, rect.x + hMargin, hMargin+uImager.getHeight(), false );
		}
		else {
			uImager.drawMoved((Graphics2D)target, rect.x + hMargin, hMargin+uImager.getHeight(), false );
		}
		int height = hMargin;

		//draw name of faction
		Rectangle textWindow = new Rectangle( rect );
		textWindow.width = hMargin+uImager.getWidth();
		// The text starts 10 px right of the image and leaves 5 px at the right edge. For example,
		// rect width 200 and image 32 give x 42 and width 153.
		textWindow.x += uImager.getWidth() + 10;
		textWindow.width = rect.width - uImager.getWidth() - 15;

		// The faction tag's height is not added, so it shares the first line with the
		// right-aligned name.
		TextDrawer.drawText( u.getGroup().tag(), target,
				textWindow, height, TextDrawer.Align.right, help, TextDrawer.plainIndent() );

		//draw name of unit
		help.register( u.getName(), u.getUnitStats().help(),
				new PixelCoord( textWindow.x, textWindow.y + height ) );
		height += TextDrawer.drawText( u.getName(), target, textWindow, height,
				TextDrawer.Align.left, help, TextDrawer.plainIndent() );

		//draw HP
		String temp = "HP ";
		temp += Integer.toString( u.getHP() );
		temp += "/";
		temp += Integer.toString( u.getMaxHP() );
		height += TextDrawer.drawText( temp, target, textWindow, height,
				TextDrawer.Align.left, help, TextDrawer.plainIndent() );

		//draw evade
		StringBuilder sb = new StringBuilder( "Evd " );
		// Evade is coloured red below base and blue above base. Base appears in black parentheses
		// only when the two differ.
		int evd = u.getEvd( view.getSatisfiedTasks() );
		if( evd < u.getUnitStats().getEvd() ) {
			sb.append( debuffColor );
		} else if( evd > u.getUnitStats().getEvd() ){
			sb.append( buffColor );
		}
		sb.append( evadeString( evd ) );
		if( evd != u.getUnitStats().getEvd() ) {
			sb.append( textColor );
			sb.append( "(" );
			sb.append( evadeString( u.getUnitStats().getEvd() ) );
			sb.append( ")" );
		}
		// Out-of-range evade adds a help entry for the damage shift; in-range values add none. For
		// example, with N classes, evd N means 1 less damage and evd -2 means 2 more.
		if( evd < 0 ) {
			help.register( "Evd", "Dodges like a "+UnitStats.Evade.values()[0].fullname+" unit but takes "+(-evd)+" more damage",
					new PixelCoord( textWindow.x, textWindow.y + height ) );
		} else if( evd >= UnitStats.Evade.values().length ) {
			help.register( "Evd", "Dodges like a "+UnitStats.Evade.values()[UnitStats.Evade.values().length-1].fullname+
					" unit but takes "+(evd-UnitStats.Evade.values().length+1)+" less damage", new PixelCoord(
							textWindow.x, textWindow.y + height ) );
		}
		height += TextDrawer.drawText( sb.toString(), target, textWindow, height,
				TextDrawer.Align.left, help, TextDrawer.plainIndent() );

		//draw stats, left-justified wrt statsWindow
		textWindow = new Rectangle( rect );
		textWindow.x += hMargin;
		textWindow.width -= 2*hMargin;
		// The stats block restarts one line below the image, whatever the header used, so the
		// header must fit above it.
		height = statsFontMetrics.getHeight() + uImager.getHeight();

		//draw tgh
		int absorb = u.getTgh( view.getSatisfiedTasks() );
		// Absorb is shown only when nonzero.
		if( absorb != 0 ) {
			sb = new StringBuilder();
			sb.append( "Absorb " );
			if( absorb > 0 ) {
				sb.append( buffColor );
				help.register( "Absorb", "Takes "+absorb+" less damage from attacks",
						new PixelCoord( textWindow.x, textWindow.y + height ) );
			}
			else {
				sb.append( debuffColor );
				help.register( "Absorb", "Takes "+(-absorb)+" more damage from attacks",
						new PixelCoord( textWindow.x, textWindow.y + height ) );
			}
			sb.append( u.getTgh( view.getSatisfiedTasks() ) );
			sb.append( textColor );
			height += TextDrawer.drawText( sb.toString(), target, textWindow, height,
					TextDrawer.Align.left, help, TextDrawer.plainIndent() );
			//TODO: alternative format: draw (-2) or (+1) under tile
		}

		//draw MOV
		temp = "Move ";
		if( u.getMove( view.getSatisfiedTasks() ) == u.getUnitStats().getMove() ) {
			temp += u.getUnitStats().getMove();
		} else {
			if( u.getMove( view.getSatisfiedTasks() ) > u.getUnitStats().getMove() ) {
				temp += buffColor;
			} else {
				temp += debuffColor;
			}
			temp += u.getMove( view.getSatisfiedTasks() );
			temp += textColor + " (";
			temp += u.getUnitStats().getMove();
			temp += ")";
		}
		// This line uses the shorter drawText overload, unlike the other stat lines.
		help.register( "Move", "NESW movement costs 1.0, diagonal 1.5",
				new PixelCoord( textWindow.x, textWindow.y + height ) );
		height += TextDrawer.drawText( temp, target, textWindow, height,
				TextDrawer.Align.left );

		//draw STR
		sb = new StringBuilder( "Atk ");
		StringBuilder helpsb = new StringBuilder( "Attacks deal " );
		// Classes are listed from the last index down to 0. Separators go only between entries, so
		// 3 classes give "Atk a/b/c", with a for index 2.
		for( int i = UnitStats.Evade.values().length-1; i >= 0; --i )
		{
			if( u.getStr( i, view.getSatisfiedTasks() ) > u.getUnitStats().getStr( i ) ) {
				sb.append( buffColor );
			}
			else if( u.getStr( i, view.getSatisfiedTasks() ) < u.getUnitStats().getStr( i ) ) {
				sb.append( debuffColor );
			}
			sb.append(u.getStr( i, view.getSatisfiedTasks() ));
			if( u.getStr( i, view.getSatisfiedTasks() ) != u.getUnitStats().getStr( i ) ) {
				sb.append( textColor );
				sb.append( "(" );
				sb.append( u.getUnitStats().getStr( i ) );
				sb.append( ")" );
			}
			helpsb.append( u.getStr( i, view.getSatisfiedTasks() ) );
			helpsb.append( " damage to ");
			helpsb.append( UnitStats.Evade.values()[i].fullname );
			helpsb.append( " units" );
			if( i != 0 )
			{
				sb.append( "/" );
				helpsb.append( ", " );
			}
		}
		help.register( "Atk", helpsb.toString(), new PixelCoord( textWindow.x, textWindow.y + height ) );
		height += TextDrawer.drawText( sb.toString(), target, textWindow, height,
				TextDrawer.Align.left, help, TextDrawer.plainIndent() );
		height += statsFontMetrics.getHeight();

		//TODO: Weapon: name, wrange acc mt hit dmg
		//TODO: Spells: hp mp range effect

		for( Ability i : u.abilities() ) {
			// Ability help is registered at x 0, and the lines are drawn with a null registry, so
			// only this entry covers them.
			help.register( i.name(), i.name()+": "+i.help(), new PixelCoord( 0, height ) );
			height += TextDrawer.drawText( ">"+i.statsString(), target, textWindow, height,
					TextDrawer.Align.left, HelpRegistryFactory.nullRegistry(), TextDrawer.plainIndent() );
		}
		height += statsFontMetrics.getHeight();

		//draw status effects
		String statusTrackerReport = u.statusReport();
		height += TextDrawer.drawText( statusTrackerReport, target, textWindow, height, TextDrawer.Align.left,
				help, TextDrawer.plainIndent() );

		//TODO draw terrain
		//requires access to map
	}

	/**
	 * For example, -2 gives the first class name plus "-2". With N classes, N+1 gives the last
	 * class name plus "+2".
	 */
	private String evadeString( int evade )
	{
		//out-of-range values are shown relative to the nearest evade class
		if( evade < 0 ) {
			return UnitStats.Evade.values()[0].fullname + "-" + Math.abs( evade );
		} else if( evade >= UnitStats.Evade.values().length ) {
			return UnitStats.Evade.values()[ UnitStats.Evade.values().length-1 ].fullname + "+" +
					( evade - UnitStats.Evade.values().length + 1 );
		}
		return UnitStats.Evade.values()[evade].fullname;
	}

}
