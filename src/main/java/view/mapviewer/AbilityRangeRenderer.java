/*
 * Shades the visible map tiles to show where the current Targeter's ability reaches, and draws
 * nothing while the targeter is null. Each tile in the visible bounds (west and north inclusive,
 * east and south exclusive) gets a splash shade or a range shade, whichever applies first. If the
 * targeter reports line of sight, the paths to the cursor tile are then drawn as segments between
 * tile centres. The original colour and clip are restored before returning.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import model.LineOfSight;
import model.Location;
import model.abilities.Targeter;

import view.PixelCoord;
import view.Renderer;

class AbilityRangeRenderer implements Renderer{

	/**
	 * Black overlays mark range, darker on tiles that can be targeted. White overlays mark splash,
	 * brighter on tiles the splash actually hits.
	 */
	private Color rangeOverlay = new Color(0,0,0,96);
	private Color targetableOverlay = new Color(0,0,0,128);
	private Color splashRangeOverlay = new Color(255,255,255,64);
	private Color splashHitOverlay = new Color(255,255,255,150);
	private MapViewer view;
	private Targeter targeter = null;
	
	AbilityRangeRenderer(MapViewer mv){
		view = mv;
	}
	
	public void setTargeter(Targeter targeter){
		this.targeter = targeter;
	}
	
	@Override
	public void indivDraw(Graphics scr) {
		if(targeter != null){
			Color c = scr.getColor();

			Shape clip = scr.getClip();
			// Clipping covers the whole panel while shading and is put back at the end.
			scr.setClip(0,0,view.display.panelSize.width,view.display.panelSize.height);
			for(int i=view.display.wBound();i<view.display.eBound();i++){
				for(int j=view.display.nBound();j<view.display.sBound();j++){
					Location tempLoc = new Location(i,j);
					// Splash is checked before range, so a tile in both takes the splash shade.
					if(targeter.inSplash(tempLoc)){
						PixelCoord offset = view.display.getScreenTileNW(i,j);
						if(targeter.getsSplashedLoc(tempLoc)){
							scr.setColor(splashHitOverlay);
						}else{
							scr.setColor(splashRangeOverlay);
						}
						scr.fillRect(offset.width,offset.height,view.display.tileSize.width,view.display.tileSize.height);
					}else if(targeter.inRange(tempLoc)){
						PixelCoord offset = view.display.getScreenTileNW(i,j);
						if(targeter.targetableTile(tempLoc)){
							scr.setColor(targetableOverlay);
						}else{
							scr.setColor(rangeOverlay);
						}
						scr.fillRect(offset.width,offset.height,view.display.tileSize.width,view.display.tileSize.height);
					}
				}
			}

			if(targeter.returnsLOS()){
				LineOfSight.LOSReturn los = targeter.getLOS(view.cursor().location());
				int minSize = Math.min(los.lowSteps, los.highSteps);
				int maxSize = Math.max(los.lowSteps, los.highSteps);
				// Each step i draws the segment from path point i-1 to point i, starting at 1.
				for(int i=1;i<los.lowPath.size();i++){
					// When both paths share this segment it is drawn once. Segments up to the
					// shorter step count are white, those up to the longer count light gray, and
					// later ones dark gray. For example, with lowSteps 3 and highSteps 5, segments
					// 1 to 3 are white, 4 and 5 light gray, and 6 onward dark gray.
					if(los.lowPath.get(i).equals(los.highPath.get(i))&&
							los.lowPath.get(i-1).equals(los.highPath.get(i-1))){

						if(i>maxSize){
							scr.setColor(Color.DARK_GRAY);
						}else if(i<=minSize){
							scr.setColor(Color.WHITE);
						}else{
							scr.setColor(Color.LIGHT_GRAY);

						}
						PixelCoord offset1 = view.display.getScreenTileCenter(los.lowPath.get(i-1));
						PixelCoord offset2 = view.display.getScreenTileCenter(los.lowPath.get(i));
						scr.drawLine(offset1.width,offset1.height,offset2.width,offset2.height);
					}else{
						// Where the paths differ, each one is drawn on its own: light gray up to
						// its own step count, dark gray beyond it.
						if(i<=los.lowSteps){
							scr.setColor(Color.LIGHT_GRAY);
						}else{
							scr.setColor(Color.DARK_GRAY);
						}
						PixelCoord offset1 = view.display.getScreenTileCenter(los.lowPath.get(i-1));
						PixelCoord offset2 = view.display.getScreenTileCenter(los.lowPath.get(i));
						scr.drawLine(offset1.width,offset1.height,offset2.width,offset2.height);
						if(i<=los.highSteps){
							scr.setColor(Color.LIGHT_GRAY);
						}else{
							scr.setColor(Color.DARK_GRAY);
						}
						offset1 = view.display.getScreenTileCenter(los.highPath.get(i-1));
						offset2 = view.display.getScreenTileCenter(los.highPath.get(i));
						scr.drawLine(offset1.width,offset1.height,offset2.width,offset2.height);
					}
				}
			}

			scr.setColor(c);
			scr.setClip(clip);
		}
	}

}
