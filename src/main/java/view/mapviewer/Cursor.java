/*
 * Runs the interactive map cursor. doCursor loops once per frame until a key action calls exit. On
 * each frame it either slides the cursor one step toward the tile chosen by the keyboard axes, or
 * hands the first pressed bound key to its CursorAction. Before looping it installs the targeter,
 * the key descriptions and the draw list, and on return it restores the previous draw list. The
 * cursor's location and pixel offset are shared with the two inner renderers that draw its
 * outline, and setLocation must be called before doCursor because the location is read at once.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.Location;
import model.Tile;
import model.abilities.Targeter;

import view.KeySet;
import view.PixelCoord;
import view.Renderer;

public class Cursor {

	private Location cursorLoc;
	/**
	 * Absolute pixel position of the cursor box's north-west corner. It takes in-between values
	 * while the cursor slides from tile to tile.
	 */
	private PixelCoord cursorOffset;
	private MapViewer view;
	
	public Cursor(MapViewer view){
		this.view = view;
	}
	public Location location(){
		return cursorLoc;
	}
	
	public void setLocation(Location newLoc){
		cursorLoc = newLoc;
	}
	
	public final Renderer mapCursor = new MapCursorRenderer();
	public final Renderer targetCursor = new TargetCursorRenderer();
	
	/**
	 * done and retVal are set by exit, which is normally called from a key action, and are read by
	 * the doCursor loop.
	 */
	private boolean done;
	
	private KeySet.Type retVal;
	
	/**
	 * drawStationary is drawn until the first move, and drawMoving from then on. Returns the key
	 * passed to exit.
	 */
	public KeySet.Type doCursor(List<Renderer> drawStationary,List<Renderer> drawMoving,
			Map<KeySet.Type,CursorAction> keys,Targeter targeter) throws InterruptedException{
		List<Renderer> oldDrawList = view.getDraws();
		if(targeter != null){
			targeter.setCursorTo(cursorLoc);
		}
		
		view.display.getUnitRen().setTargeter(targeter);
		
		// There is one string per KeySet.Type in enum order, left empty for keys without an
		// action, so the key list lines up with the enum.
		ArrayList<String> keyStrings = new ArrayList<String>(KeySet.Type.values().length);
		for(KeySet.Type keyType:KeySet.Type.values()){
			if(keys.containsKey(keyType))
				keyStrings.add(keys.get(keyType).keyDesc());
			else
				keyStrings.add("");
		}
		view.display.getKeyListRen().setKeyStrings(keyStrings);
		
		view.setDraws(drawStationary);
		
		
		cursorOffset = view.display.getAbsoluteTileNW(cursorLoc);

		view.display.scrollToSee(cursorOffset.width+view.display.tileSize.width/2,
								cursorOffset.height+view.display.tileSize.height/2);
		Tile temp = view.getTile(cursorLoc);
		view.display.getTileStatsRen().update(temp);
		// The stats panel shows the commanded unit when the cursor is on its location, otherwise
		// the tile's start unit, then its end unit (flag true), and otherwise nothing.
		if(view.commandedUnit() != null && cursorLoc.equals(view.commandedUnitLoc())){
			view.display.getStatsMenuRen().update(view.commandedUnit(), false);
		}else if(temp.hasStartUnit()){
			view.display.getStatsMenuRen().update(temp.getStartUnit(), false);
		}else if(temp.hasEndUnit()){
			view.display.getStatsMenuRen().update(temp.getEndUnit(), true);
		}else{
			view.display.getStatsMenuRen().update(null, true);
		}

		done = false;
		while(!done){
			// The target tile is the current tile plus the keyboard axes, clamped to the map. For
			// example, at x 0 with an axis of -1 the target is -1, clamped back to 0, so the
			// cursor does not move and pressed keys are checked instead.
			int targetX = cursorLoc.x + view.getKeyboard().keyXAxis();
			int targetY = cursorLoc.y + view.getKeyboard().keyYAxis();
			
			targetX = Math.max(0,targetX);
			targetY = Math.max(0,targetY); 
			
			targetX = Math.min(targetX,view.getMapWidth() - 1);
			targetY = Math.min(targetY,view.getMapHeight() - 1);
			if(cursorLoc.x == targetX && cursorLoc.y == targetY){
				// Only the first pressed key found in the map's iteration order is handled on a
				// frame. It is unheld before its action runs.
				for(KeySet.Type i:keys.keySet()){
					if(view.getKeyboard().isKeyDown(i)){
						view.getKeyboard().unholdKey(i);
						keys.get(i).action(this, i);
						break;
					}
				}
				
			}else{
				// The target is cleared while moving and set again on the new tile once the slide
				// ends.
				if(targeter != null)
					targeter.clearTarget();
				Location targetLoc = new Location(targetX,targetY);
				view.setDraws(drawMoving);
				if(view.commandedUnit() != null)
					view.display.getUnitRen().setDynamicDir(view.commandedUnit().getUnitStats(),
															Location.pointNESW(targetLoc.subtractLocation(view.commandedUnitLoc())));
				// slide the cursor from the old tile to the new one over several frames
				int numSteps = view.display.tileSize.width/2;
				int stepCounter = numSteps;
				PixelCoord start = view.display.getAbsoluteTileNW(cursorLoc);
				PixelCoord target = view.display.getAbsoluteTileNW(targetLoc);
				while(true){
					// The offset is interpolated with stepCounter counting down from numSteps to
					// 0. For example, with a tile width of 32 there are 16 steps; from x 0 to x 32
					// at stepCounter 12, (0*12 + 32*4)/16 = 8.
					int tmpWidth = (start.width*stepCounter + target.width*(numSteps - stepCounter))/numSteps;
					int tmpHeight = (start.height*stepCounter + target.height*(numSteps - stepCounter))/numSteps;
					
					cursorOffset = new PixelCoord(tmpWidth,tmpHeight);
					
					view.display.scrollToSee(cursorOffset.width+view.display.tileSize.width/2,
											cursorOffset.height+view.display.tileSize.height/2);
					// The last pass, at stepCounter 0, places the cursor exactly on the target and
					// exits without waiting another frame.
					if(stepCounter <= 0){
						break;
					}
					stepCounter--;
					view.letFrameProceed();
				}
				
				cursorLoc = targetLoc;
				if(targeter != null)
					targeter.setCursorTo(cursorLoc);
				if(view.commandedUnit() != null && cursorLoc.equals(view.commandedUnitLoc())){
					view.display.getStatsMenuRen().update(view.commandedUnit(), false);
				}else if(view.getTile(cursorLoc).hasStartUnit()){
					view.display.getStatsMenuRen().update(view.getTile(cursorLoc).getStartUnit(), false);
				}else if(view.getTile(cursorLoc).hasEndUnit()){
					view.display.getStatsMenuRen().update(view.getTile(cursorLoc).getEndUnit(), true);
				}else{
					view.display.getStatsMenuRen().update(null, false);
				}
				view.display.getTileStatsRen().update(view.getTile(cursorLoc));
			}
			view.letFrameProceed();
		}

		// The caller's draw list comes back even though drawMoving may have replaced it.
		view.setDraws(oldDrawList);
		return retVal;
	}
	
	public void exit(KeySet.Type triggerKey){
		retVal = triggerKey;
		done = true;
	}
	
	
	/**
	 * Draws a gray outline just inside the tile and a cyan one a pixel outside it, both shifted to
	 * screen space by subtracting the display's pixel offset.
	 */
	private class MapCursorRenderer implements Renderer{

		@Override
		public void indivDraw(Graphics scr) {
			Color c = scr.getColor();
			scr.setColor(Color.GRAY);
			scr.drawRect(cursorOffset.width-view.display.pixelOffset.width,
					cursorOffset.height-view.display.pixelOffset.height,
					view.display.tileSize.width-1,view.display.tileSize.height-1);
			scr.setColor(Color.CYAN);
			scr.drawRect(cursorOffset.width-view.display.pixelOffset.width - 1,
					cursorOffset.height-view.display.pixelOffset.height - 1,
					view.display.tileSize.width+1,view.display.tileSize.height+1);
			scr.setColor(c);
		}
		
	}
	
	/**
	 * Draws a red outline on the tile's edge, in the same screen space as the map cursor.
	 */
	private class TargetCursorRenderer implements Renderer{

		@Override
		public void indivDraw(Graphics scr) {
			Color c = scr.getColor();
			scr.setColor(Color.RED);
			scr.drawRect(cursorOffset.width-view.display.pixelOffset.width,
					cursorOffset.height-view.display.pixelOffset.height,
					view.display.tileSize.width-1,view.display.tileSize.height-1);
			scr.setColor(c);
		}
		
	}
}
