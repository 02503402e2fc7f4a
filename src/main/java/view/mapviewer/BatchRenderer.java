/*
 * Draws outlined white text labels for a batch of effects over map locations, read from a map
 * keyed by Location that is shared with the caller. Because the renderer keeps a reference to that
 * map, later adds and removes show up on the next draw. targInfo turns a unit or a tile into a
 * TargetInfo. addTargetInfo stores it and tells the unit renderer to pick up a tile's start unit
 * or to stop drawing a tile. removeAllTargetInfo undoes those calls for every entry and then
 * empties the map.
 */
package view.mapviewer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;

import model.Location;
import model.Tile;
import model.Unit;
import model.UnitStats;
import model.status.AffectedEntity;

import view.PixelCoord;
import view.Renderer;
import view.TextDrawer;

public class BatchRenderer implements Renderer {
	enum TargetType{
		START_UNIT,
		END_UNIT,
		TILE
	}
	static Font batchFont = new Font("SansSerif",Font.BOLD,20);
	static final int batchAnimSteps = 50;
	/**
	 * With one entry per location, adding a second label at the same Location replaces the first.
	 */
	private HashMap<Location,TargetInfo> targMap;
	private MapViewer view;

	public BatchRenderer(MapViewer view,HashMap<Location,TargetInfo> targMap){
		this.targMap = targMap;
		this.view = view;
	}

	@Override
	public void indivDraw(Graphics scr) {
		scr.setFont(batchFont);
		for(TargetInfo i:targMap.values()){
			// Offsets are stored in absolute map pixels and converted to screen pixels on each
			// draw, so the labels follow scrolling.
			PixelCoord tempOffset = view.display.absoluteToRelative(new PixelCoord(i.offset));
			// The label area is one tile wide and half a tile tall.
			Rectangle rect = new Rectangle(tempOffset.width,tempOffset.height,view.display.tileSize.width,view.display.halfTile.height);
			TextDrawer.StyleTrait style = TextDrawer.plainWhite();
			style.outlined = true;
			TextDrawer.drawText(i.eff,scr,rect,0,TextDrawer.Align.center,style);
		}
	}

	public static class TargetInfo{
		final TargetType target;
		final String eff;
		final Location loc;
		final Dimension offset;
		TargetInfo(TargetType target, String eff, Location loc,Dimension offset){
			this.target = target;
			this.eff = eff;
			this.loc = loc;
			this.offset = offset;
		}
	}

	/**
	 * For a unit, the label sits half a tile above its tile's corner. It is START_UNIT when the
	 * unit's stats equal those of the tile's start unit, and END_UNIT otherwise. A tile's label
	 * sits at the tile corner, and any other entity type throws IllegalStateException.
	 */
	public static TargetInfo targInfo(MapViewer view, AffectedEntity<?> entity,String string) {
		if(entity instanceof Unit){
			UnitStats us = ((Unit) entity).getUnitStats();
			Location entLoc = view.getLocation(us);
			Dimension offset = view.display.getAbsoluteTileNW(entLoc).dimension();
			offset.height -= view.display.halfTile.height;
			if(view.getTile(entLoc).hasStartUnit() && view.getTile(entLoc).getStartUnit().getUnitStats().equals(us))
				return new TargetInfo(TargetType.START_UNIT,string,entLoc,offset);
			else
				return new TargetInfo(TargetType.END_UNIT,string,entLoc,offset);
		}else if(entity instanceof Tile){
			Location entLoc = ((Tile) entity).getLocation();
			Dimension offset = view.display.getAbsoluteTileNW(entLoc).dimension();
			return new TargetInfo(TargetType.TILE,string,entLoc,offset);
		}else{
			throw new IllegalStateException();
		}
	}

	public static void addTargetInfo(MapViewer view,HashMap<Location,BatchRenderer.TargetInfo> targMap, TargetInfo targInfo) {
		targMap.put(targInfo.loc,targInfo);
		// END_UNIT picks up the tile's start unit if there is one, TILE stops drawing that
		// location, and START_UNIT changes nothing.
		if(targInfo.target == TargetType.END_UNIT){
			if(view.getTile(targInfo.loc).hasStartUnit())
				view.display.getUnitRen().pickUp(view.getTile(targInfo.loc).getStartUnit().getUnitStats());
		}else if(targInfo.target ==TargetType.TILE){
			view.display.getUnitRen().stopDrawing(targInfo.loc);
		}
	}

	public static void removeAllTargetInfo(MapViewer view,HashMap<Location,BatchRenderer.TargetInfo> targMap) {
		// Each call made by addTargetInfo is reversed here.
		for(TargetInfo targInfo:targMap.values()){
			if(targInfo.target == TargetType.END_UNIT){
				if(view.getTile(targInfo.loc).hasStartUnit())
					view.display.getUnitRen().putDown(view.getTile(targInfo.loc).getStartUnit().getUnitStats());
			}else if(targInfo.target ==TargetType.TILE){
				view.display.getUnitRen().resumeDrawing(targInfo.loc);
			}
		}
		targMap.clear();
	}


}
