/*
 * Draws all units on the visible map row by row, so units in lower rows paint over those above
 * them. Tile units are read from the map on each frame. Units placed at free pixel positions are
 * kept in dynamicUnits, sorted by height and then width, so indivDraw can merge them into its row
 * loop in one pass. Picked-up units are left off their tiles, and tile units at waived locations
 * are not drawn. A set targeter fades units it would not splash, and two splashed units on one
 * tile take turns on top.
 */
package view.mapviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

import model.Direction;
import model.Location;
import model.Tile;
import model.Unit;
import model.UnitStats;
import model.abilities.Targeter;
import model.status.CounterEffect;
import model.status.StatusFactory;

import play.CampaignResources;

import view.PixelCoord;
import view.Renderer;
import view.UnitImager;

/**
 * A layer that draws the units and the highlighted splash area, if any.
 *     
 *     A static set of units and a dynamic set of units, the dynamic units
 *     prioritized by height order.
 */
class UnitRenderer implements Renderer {
	
	private MapViewer view;
	
	/*
	 * Locations whose units are not to be drawn.
	 */
	private Set<Location> waivedLocs;
	
	/**
	 * A unit drawn at an absolute pixel position instead of on its tile, with its facing and
	 * whether its walking animation should advance.
	 */
	private class UnitPixel implements Comparable<UnitPixel> {
		final PixelCoord px;
		Unit u;
		Direction dir;
		boolean isMoving;
		UnitPixel(int x, int y, Unit u, Direction dir, boolean isMoving) {
			px = new PixelCoord(x, y);
			this.u = u;
			this.dir = dir;
			this.isMoving = isMoving;
		}
		/**
		 * Orders by px.height and then by px.width, so a sorted list runs top to bottom and,
		 * within equal heights, left to right.
		 */
		public int compareTo(UnitPixel other) {
			if (px.height-other.px.height != 0)
				return px.height-other.px.height;
			return px.width - other.px.width;
		}
	}
	
	/**
	 * Always kept in UnitPixel order: putDynamic inserts in place, and indivDraw relies on the
	 * order to stop scanning early.
	 */
	private LinkedList<UnitPixel> dynamicUnits;
	
	/**
	 * Stats of units lifted off their tile; their tile copies are not drawn, and they do not count
	 * as a tile's lower unit.
	 */
	private HashSet<UnitStats> pickedUpUnits;
	
	/**
	 * Null when nothing is being aimed; when set, units it would not splash are drawn faded.
	 */
	private Targeter targeter;
	
	private boolean statsDetail = true;
	
	/**
	 * Update steps per phase of the four-phase targeting cycle, which also drives the plus and
	 * engaged icon alternation in drawUnit.
	 */
	public static final int targetingFlipTicks = 70;
	
	UnitRenderer(MapViewer mv) {
		view = mv;
		waivedLocs = new HashSet<Location>();
		dynamicUnits = new LinkedList<UnitPixel>();
		pickedUpUnits = new HashSet<UnitStats>();
		targeter = null;
	}
	
	public void setTargeter(Targeter targeter) {
		this.targeter = targeter;
	}
	
	public void pickUp(UnitStats us) {
		pickedUpUnits.add(us);
	}
	
	/**
	 * The tile copy becomes drawable again, and the first dynamic entry with the same stats object
	 * is dropped so the unit is not drawn twice.
	 */
	public void putDown(UnitStats us) {
		pickedUpUnits.remove(us);
		ListIterator<UnitPixel> iter = dynamicUnits.listIterator();
		while (iter.hasNext()) {
			if (iter.next().u.getUnitStats() == us) {
				iter.remove();
				break;
			}
		}
	}
	
	/**
	 * Any earlier entry for the same unit object is removed first, so each unit keeps at most one
	 * dynamic position.
	 */
	public void putDynamic(Unit u, int x, int y, Direction dir, boolean isMoving) {
		UnitPixel put = new UnitPixel(x, y, u, dir, isMoving);
		ListIterator<UnitPixel> iter = dynamicUnits.listIterator();
		while (iter.hasNext()) {
			if (iter.next().u == u) {
				iter.remove();
				break;
			}
		}
		// Advance to the first entry not less than put. Example: with heights 10 and 30 and put at
		// 20, the scan stops after reading 30, previousIndex is 1, and that entry is not less, so
		// put goes in at index 1. With put at 40 the last entry read is less, so put is appended.
		// Ties go before existing equal entries.
		iter = dynamicUnits.listIterator();
		while (iter.hasNext() && iter.next().compareTo(put) < 0) {}
		int i = iter.previousIndex();
		if (i < 0) {
			i = 0;
		} else if (iter.previous().compareTo(put) < 0) {
				i = dynamicUnits.size();
		}
		dynamicUnits.add(i, put);
	}
	
	/**
	 * Changes only the first entry whose unit has this stats object; does nothing if none matches.
	 */
	public void setDynamicDir(UnitStats us, Direction dir) {
		for (UnitPixel i : dynamicUnits) {
			if (i.u.getUnitStats() == us) {
				i.dir = dir;
				return;
			}
		}
	}
	
	/**
	 * Only tile units are suppressed here; dynamic units at the location are still drawn.
	 */
	public void stopDrawing(Location l) {
		waivedLocs.add(l);
	}
	
	public void resumeDrawing(Location l) {
		waivedLocs.remove(l);
	}
	
	public void indivDraw(Graphics scr) {

		// Cycles 0 to 3, advancing every targetingFlipTicks update steps; on a doubly splashed
		// tile, phases 0 and 1 put the start unit on top and 2 and 3 the end unit.
		int targeterStep = view.getUpdateStep()/targetingFlipTicks % 4;
		
		Shape clip = scr.getClip();
		scr.setClip(0,0,view.display.panelSize.width, view.display.panelSize.height);
		Iterator<UnitPixel> iter = dynamicUnits.iterator();
		UnitPixel nextMover = null;
		if (iter.hasNext()) {
			nextMover = iter.next();
		}
		// The list is sorted by height, so entries above the first visible row can be skipped in
		// one forward scan.
		while (nextMover != null && nextMover.px.height < view.display.nBound()*view.display.tileSize.height) {
			if (iter.hasNext()) {
				nextMover = iter.next();
			} else {
				nextMover = null;
			}
		}

		for (int j = view.display.nBound(); j < view.display.sBound(); j++) {
			// Movers whose height falls within row j are drawn before that row's tile units, so
			// those units cover them.
			while (nextMover != null && nextMover.px.height < (j+1)*view.display.tileSize.height) {
				int step;
				// A moving unit advances one animation frame every 20 update steps.
				if (nextMover.isMoving) {
					step = view.getUpdateStep()/20;
				} else {
					step = 0;
				}
				PixelCoord tempOffset = view.display.absoluteToRelative(nextMover.px);
				((UnitImager)nextMover.u.viewKey()).drawMoving(scr, tempOffset.width, tempOffset.height, step, nextMover.dir);
				if (iter.hasNext()) {
					nextMover = iter.next();
				} else {
					nextMover = null;
				}
			}
			for (int i = view.display.wBound(); i < view.display.eBound(); i++) {
				Location temp = new Location(i, j);
				if (!waivedLocs.contains(temp)) {
					Tile tile = view.getTile(i, j);
					int mana = 0;
					// Inside the splash, a unit the targeter would hit is drawn unfaded and on
					// top, and a unit it would not hit is drawn faded.
					if (targeter != null && targeter.inSplash(temp)) {
						if (tile.hasStartUnit() &&
								!pickedUpUnits.contains(tile.getStartUnit().getUnitStats())) {
							// The NW corner of the tile below is this tile's bottom-left corner;
							// drawUnit places the image and icons upward from it.
							PixelCoord tempOffset = view.display.getScreenTileNW(i, j+1);
							if (tile.hasEndUnit() &&
									!pickedUpUnits.contains(tile.getEndUnit().getUnitStats())) {
								// The unit not on top is passed as lowerUnit, so a plus icon shows
								// that the tile holds two units.
								if (targeter.getsSplashedUnit(tile.getStartUnit()) &&
										targeter.getsSplashedUnit(tile.getEndUnit())) {
									if (targeterStep < 2) {
										drawUnit(false, false, tile.getStartUnit(), tile.getEndUnit(), scr, tempOffset, targeterStep);
									} else {
										drawUnit(true, false, tile.getEndUnit(), tile.getStartUnit(), scr, tempOffset, targeterStep);
									}
								} else if (targeter.getsSplashedUnit(tile.getStartUnit())) {
									drawUnit(false, false, tile.getStartUnit(), tile.getEndUnit(), scr, tempOffset, targeterStep);
								} else if (targeter.getsSplashedUnit(tile.getEndUnit())) {
									drawUnit(true, false, tile.getEndUnit(), tile.getStartUnit(), scr, tempOffset, targeterStep);
								} else {
									drawUnit(false, true, tile.getStartUnit(), tile.getEndUnit(), scr, tempOffset, targeterStep);
								}
							} else if (targeter.getsSplashedUnit(tile.getStartUnit())) {
								drawUnit(false, false, tile.getStartUnit(), null, scr, tempOffset, targeterStep);
							} else {
								drawUnit(false, true, tile.getStartUnit(), null, scr, tempOffset, targeterStep);
							}
						} else if (tile.hasEndUnit() &&
								!pickedUpUnits.contains(tile.getEndUnit().getUnitStats())) {
							PixelCoord tempOffset = view.display.getScreenTileNW(i, j+1);
							drawUnit(true, !targeter.getsSplashedUnit(tile.getEndUnit()), tile.getEndUnit(), null, scr, tempOffset, targeterStep);
						} else {
							drawMagic(scr, mana, view.display.getScreenTileNW(i + 1, j));
						}		
					} else if (tile.hasStartUnit() &&
							!pickedUpUnits.contains(tile.getStartUnit().getUnitStats())) {
						// Outside the splash, the start unit is on top with the end unit, if any,
						// as its lower unit, and it is faded whenever a targeter is set.
						Unit startUnit = tile.getStartUnit();
						PixelCoord tempOffset = view.display.getScreenTileNW(i, j+1);
						if (targeter == null) {
							drawUnit(false, false, startUnit, tile.getEndUnit(), scr, tempOffset, targeterStep);
						} else {
							drawUnit(false, true, startUnit, tile.getEndUnit(), scr, tempOffset, targeterStep);
						}
					} else if (tile.hasEndUnit() &&
							!pickedUpUnits.contains(tile.getEndUnit().getUnitStats())) {
						Unit endUnit = tile.getEndUnit();
						PixelCoord tempOffset = view.display.getScreenTileNW(i, j+1);
						if (targeter == null) {
							drawUnit(true, false, endUnit, null, scr, tempOffset, targeterStep);
						} else {
							drawUnit(true, true, endUnit, null, scr, tempOffset, targeterStep);
						}
					} else {
						drawMagic(scr, mana, view.display.getScreenTileNW(i + 1, j));
					}
				}
			}
			
		}
		
		// Whatever movers remain within one row below the bottom border of the screen.
		while (nextMover != null && nextMover.px.height < (view.display.sBound()+1)*view.display.tileSize.height) {
			int step;
			if (nextMover.isMoving) {
				step = view.getUpdateStep()/20;
			} else {
				step = 0;
			}
			PixelCoord tempOffset = view.display.absoluteToRelative(nextMover.px);
			((UnitImager)nextMover.u.viewKey()).drawMoving(scr, tempOffset.width, tempOffset.height, step, nextMover.dir);
			if (iter.hasNext()) {
				nextMover = iter.next();
			} else {
				nextMover = null;
			}
			
		}


		scr.setClip(clip);
	}
	
	// Returns the width taken by the mana stars, or 0 if none were drawn.
	private int drawMagic(Graphics scr, int mana, PixelCoord topright) {
		// At most five stars are drawn, each 3 pixels below the last and right-aligned to
		// topright, so 7 mana yields stars at offsets 0, 3, 6, 9 and 12.
		if (mana > 0) {
			if (mana > 5) {
				mana = 5;
			}
			Dimension tempOffset = topright.dimension();
			tempOffset.width -= CampaignResources.manaStar.getWidth();
			for (int i = 0; i < mana; i++) {
				scr.drawImage(CampaignResources.manaStar,
						tempOffset.width, tempOffset.height, null);
				tempOffset.height += 3;
			}
			return CampaignResources.manaStar.getWidth();
		}
		return 0;
	}

	// Draws the buff and debuff icons left of the given top-right corner.
	private void drawBuff(Graphics scr, Unit unit, PixelCoord topright) {
		// With both icons, the debuff sits under the buff and overlaps it by one pixel; a lone
		// debuff takes the top slot.
		if (unit.hasBuff()) {
			scr.drawImage(CampaignResources.buffImg,
					topright.width - CampaignResources.buffImg.getWidth(), topright.height, null);
			if (unit.hasDebuff()) {
				scr.drawImage(CampaignResources.debuffImg, 
						topright.width - CampaignResources.debuffImg.getWidth(), topright.height + CampaignResources.buffImg.getHeight() - 1, null);
			}
		} else if (unit.hasDebuff()) {
			scr.drawImage(CampaignResources.debuffImg, 
					topright.width - CampaignResources.debuffImg.getWidth(), topright.height, null);
		}
	}


	/**
	 * Draws a tile unit whose bottom-left corner is tempOffset, then overlays measured from the
	 * unit's top edge: a lower-unit or engaged icon at the left, the HP bar, and mana stars and
	 * buff icons at the right. ended selects the moved pose, and faded is passed to the imager.
	 */
	private void drawUnit(boolean ended, boolean faded, Unit unit, Unit lowerUnit, Graphics scr, PixelCoord tempOffset, int targeterStep) {
		if (!ended) {
			((UnitImager)unit.viewKey()).draw((Graphics2D)scr, tempOffset.width,
					tempOffset.height, faded);
		} else {
			((UnitImager)unit.viewKey()).drawMoved((Graphics2D)scr, tempOffset.width,
					tempOffset.height, faded);
		}
		if (lowerUnit != null &&
				!pickedUpUnits.contains(lowerUnit.getUnitStats())) {
			if (unit.hasStatus(StatusFactory.engagedKey)) {
				// An engaged unit with a unit beneath it alternates the plus and engaged icons by
				// the parity of targeterStep.
				if (targeterStep % 2 == 0) {
					scr.drawImage(CampaignResources.plusImg, tempOffset.width,
							tempOffset.height-((UnitImager)unit.viewKey()).getHeight(), null);
				} else {
					scr.drawImage(CampaignResources.engagedImg, tempOffset.width,
							tempOffset.height-((UnitImager)unit.viewKey()).getHeight(), null);
				}
			} else {
				scr.drawImage(CampaignResources.plusImg, tempOffset.width,
						tempOffset.height-((UnitImager)unit.viewKey()).getHeight(), null);
			}
		} else if (unit.hasStatus(StatusFactory.engagedKey)) {
			scr.drawImage(CampaignResources.engagedImg, tempOffset.width,
					tempOffset.height-((UnitImager)unit.viewKey()).getHeight(), null);
		}
		int heightRef = ((UnitImager)unit.viewKey()).getHeight();
		int widthRef = ((UnitImager)unit.viewKey()).getWidth();
		Dimension topright;
		if (statsDetail && unit.getHP() != unit.getMaxHP()) {
			scr.setColor(Color.WHITE);
			// The bar starts right of the plus icon's width whether or not the icon is drawn.
			// Example: tile width 32 and icon width 8 give barWidth 23 and an inner width of 21;
			// at 5 of 10 HP, hpPixels is 10, so 10 green and 11 black pixels follow a 1-pixel
			// white margin.
			int barWidth = view.display.tileSize.width-CampaignResources.plusImg.getWidth()-1;
			int barHPad = 1;
			int barHeight = 4;
			int hpPixels = (int)((float)(barWidth - barHPad * 2) * (float)unit.getHP()/(float)unit.getMaxHP());
			scr.fillRect(tempOffset.width + CampaignResources.plusImg.getWidth(), 
					tempOffset.height - heightRef, barWidth, barHeight);
			scr.setColor(Color.GREEN);
			scr.fillRect(tempOffset.width+CampaignResources.plusImg.getWidth() + barHPad,
					1+tempOffset.height - heightRef,
					hpPixels, barHeight - 2);
			scr.setColor(Color.BLACK);
			scr.fillRect(tempOffset.width+CampaignResources.plusImg.getWidth() + barHPad + hpPixels,
					1+tempOffset.height - heightRef,
					barWidth - hpPixels - 2 * barHPad, barHeight - 2);
			// Moving topright below the 4-pixel bar and a 1-pixel gap keeps the stars and buff
			// icons off the bar.
			topright = new Dimension(tempOffset.width + widthRef, 
					tempOffset.height - heightRef + barHeight + 1);
		} else {
			topright = new Dimension(tempOffset.width + widthRef, tempOffset.height - heightRef);
		}
		int mana = 0;
		if (unit.hasStatus(StatusFactory.unitManaKey)) {
			mana = ((CounterEffect)unit.getStatus(StatusFactory.unitManaKey)).count();
		}
		// Buff icons go just left of the mana stars, or at the right edge when no stars were
		// drawn.
		topright.width -= drawMagic(scr, mana, new PixelCoord(topright));
		if (unit.hasBuff() || unit.hasDebuff()) {
			drawBuff(scr, unit, new PixelCoord(topright));
			topright.width -= CampaignResources.buffImg.getWidth();
		}
	}
}
