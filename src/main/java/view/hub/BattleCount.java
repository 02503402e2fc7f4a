/*
 * Tallies, for every unit in the image map, how many map records deployed it and a fatigue value
 * (1.0 per deploy, 1.1 when the unit was also KO'd), then renders one box per unit into a cached
 * image that indivDraw blits. update rebuilds the committed tallies from the completion map.
 * submitTemp builds a preview set in which one map's record is replaced by a save's deploys and
 * KOs. Both redraw the composite and pass totals to the TotalScoreRenderer from
 * createScoreRenderer, if one has been made.
 */
package view.hub;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import model.SaveManager;

import view.AlignRow;
import view.Aligner;
import view.BoxDraw;
import view.PixelCoord;
import view.Renderer;
import view.RendererHolder;
import view.SizedRenderer;
import view.TextDrawer;
import view.UnitImager;

public class BattleCount implements Renderer {

	static Font font = new Font("SansSerif", Font.PLAIN, 12);
	static Font bigFont = new Font("SansSerif", Font.PLAIN, 16);
	
	/**
	 * Screen area of this renderer. Its size fixes the composite image and its position is where
	 * indivDraw blits it, so a size change shows only after the next drawComposite.
	 */
	public Rectangle clipRect;
	
	/**
	 * The keys of images define the unit set. Every unit named in a completion or save must be a
	 * key here, because the tallies unbox the stored map value and a missing key fails with a
	 * NullPointerException.
	 */
	private SortedMap<String, UnitImager> images;
	private SortedMap<String, Integer> battleCount;
	private SortedMap<String, Float> unitScores;
	private Map<String, CompletionInfo> completions;
	boolean horizAsInner = true;
	/**
	 * Set only by createScoreRenderer; until then update and submitTemp skip forwarding totals.
	 */
	TotalScoreRenderer tsr = null;
	
	BoxDraw box = BoxDraw.impl;
	RendererHolder holder;
	
	String tempMap;
	private Map<String, Integer> tempCount;
	private Map<String, Float> tempUnitScores;
	int totalCount;
	float totalFatigue;
	int tempTotalCount;
	float tempTotalFatigue;
	int numComplete;
	int tempNumComplete;
	/**
	 * Committed score, recomputed by drawComposite from unitScores rather than by update itself.
	 */
	float score;
	/**
	 * Preview score from submitTemp, using the same formula as score but over the preview fatigues
	 * and their own mean.
	 */
	float tempScore;
	
	public static NumberFormat scoreFormat    = new DecimalFormat("#.00");
	public static NumberFormat fatigueFormat = new DecimalFormat("#.#");
	
	/**
	 * Width of each unit box, shared by the image, xInnerGap and the text.
	 */
	private static final int xSpace = 100;
	private static final int xGap = 5;
	private static final int xInnerGap = 4;
	private static final int yGap = 8;
	
	private BufferedImage composite;
	
	public BattleCount (RendererHolder holder, Rectangle rect, 
            SortedMap<String, UnitImager> units,
            Map<String, CompletionInfo> completions)
	{
		this.holder           = holder;
		clipRect           = rect;
		images             = units;
		battleCount        = new TreeMap<String, Integer>();
		unitScores         = new TreeMap<String, Float>();
		tempMap            = null;
		this.completions   = completions;
		// Builds the tallies and composite at once; tsr is still null here, so nothing is
		// forwarded.
		update();
	}
	
	/**
	 * Recomputes the committed tallies from scratch and discards any preview. Example: a unit
	 * deployed in two records and KO'd in one ends with count 2 and fatigue 2.1.
	 */
	public void update() {
		battleCount.clear();
		unitScores.clear();
		for (String i : images.keySet()) {
			battleCount.put(i, 0);
			unitScores.put(i, 0.0f);
		}

		// Calculate map completion incl. battle count
		numComplete = 0;
		for (CompletionInfo i : completions.values()) {
			// Deploys count even from records whose isComplete is false; only numComplete looks at
			// the flag.
			if (i.isComplete) {
				++numComplete;
			}
			for (String j : i.unitImgs.keySet()) {
				battleCount.put(j, battleCount.get(j) + 1);
				if (i.koUnits.contains(j)) {
					unitScores.put(j, unitScores.get(j) + 1.1f);
				}
				else {
					unitScores.put(j, unitScores.get(j) + 1.0f);
				}
			}
		}
		totalCount = 0;
		for (Integer i : battleCount.values()) {
			totalCount += i;
		}
		totalFatigue = 0;
		for (Float i : unitScores.values()) {
			totalFatigue += i;
		}

		// Duplicate data for temp storage
		tempCount = new TreeMap<String, Integer>(battleCount);
		tempUnitScores = new TreeMap<String, Float>(unitScores);

		// drawComposite recomputes score, so it must run before tsr.update reads it.
		drawComposite();

		if (tsr != null) {
			tsr.update(numComplete, totalFatigue, score);
			tsr.setTemp(null, null, null);
		}
	}
	
	/**
	 * Previews replacing map mapId's record with the save gi, or clears the preview when either
	 * argument is null. Committed fields are left unchanged either way.
	 */
	public void submitTemp(String mapId, SaveManager.GameInfo gi ) {
		if (mapId == null || gi == null) {
			tempCount = new TreeMap<String, Integer>(battleCount);
			tempUnitScores = new TreeMap<String, Float>(unitScores);
			if (tsr != null)
				tsr.setTemp(null, null, null);
		}
		else {
			tempCount.clear();
			tempUnitScores.clear();
			for (String i : images.keySet()) {
				tempCount.put(i, 0);
				tempUnitScores.put(i, 0.0f);
			}
			tempNumComplete = 0;
			for (String i : completions.keySet()) {
				// The previewed map's own record is skipped so the save's deploys take its place
				// instead of adding on top.
				if (!i.equals(mapId)) {
					if (completions.get(i).isComplete) {
						++tempNumComplete;
					}
					for (String j : completions.get(i).unitImgs.keySet()) {
						tempCount.put(j, tempCount.get(j) + 1);
						if (completions.get(i).koUnits.contains(j)) {
							tempUnitScores.put(j, tempUnitScores.get(j) + 1.1f);
						}
						else {
							tempUnitScores.put(j, tempUnitScores.get(j) + 1.0f);
						}
					}
				}
			}

			// Save game completed now
			for (String j : gi.countedDeploys) {
				// A unit listed more than once in countedDeploys is counted once per listing.
				tempCount.put(j, tempCount.get(j) + 1);
				if (Arrays.asList(gi.countedKOs).contains(j)) {
					tempUnitScores.put(j, tempUnitScores.get(j) + 1.1f);
				}
				else {
					tempUnitScores.put(j, tempUnitScores.get(j) + 1.0f);
				}
			}
			// The save always adds one completion, whether or not the replaced record was
			// complete.
			++tempNumComplete;

			tempTotalCount = 0;
			for (Integer i : tempCount.values()) {
				tempTotalCount += i;
			}
			tempTotalFatigue = 0;
			for (Float i : tempUnitScores.values()) {
				tempTotalFatigue += i;
			}
			// Same scoring as drawComposite, applied to the preview values and their own mean.
			float tempFatigueMean = tempTotalFatigue;
			tempFatigueMean /= tempUnitScores.size();
			tempScore = 0;
			for (Float i : tempUnitScores.values()) {
				if (i < tempFatigueMean) {
					tempScore += tempFatigueMean * tempFatigueMean;
				}
				else {
					tempScore += i * i;
				}
			}
			if (tsr != null)
				tsr.setTemp(tempNumComplete, tempTotalFatigue, tempScore);
		}
		// Redrawn in both branches so the boxes gain or drop the old->new fatigue.
		drawComposite();
	}
	
	/**
	 * Recomputes score and builds a new image on every call; the previous image is not reused.
	 */
	public void drawComposite() {
		// Fill up composite
		// Draw each unit on its line, with number counted aligned to the left
		float fatMean = totalFatigue;
		// Each fatigue below the mean adds the mean squared, the others their own square: fatigues
		// 1.0, 2.1, 3.0 give mean about 2.03 and score about 4.13 + 4.41 + 9.0 = 17.54. With no
		// units the mean is 0/0 = NaN, but there are no values to add, so score stays 0.
		fatMean /= unitScores.size();
		score = 0;
		for (Float i : unitScores.values()) {
			if (i < fatMean) {
				score += fatMean * fatMean;
			}
			else {
				score += i * i;
			}
		}
		// A copy that is never reassigned, because the local UnitBox class can only capture
		// effectively final locals and fatMean is changed by /=. Both committed and preview values
		// are coloured against this committed mean.
		float fatFinal = fatMean;
		
		// Create image to hold composite
		composite   = new BufferedImage(clipRect.width, clipRect.height,
                                      BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = composite.createGraphics();

		// The image has its own origin, so the border goes at 0,0 rather than at clipRect's screen
		// position.
		Rectangle tempRect = new Rectangle (clipRect);
		tempRect.x = 0;
		tempRect.y = 0;
		box.drawToBorder(graphics, tempRect);
		
		tempRect = box.subtractBorderSize(tempRect);
		LinkedList<SizedRenderer> unitBoxes = new LinkedList<SizedRenderer>();
		for (final String i : images.keySet()) {
			// One box per unit, built fresh on each redraw; ul starts at 0,0 and is moved through
			// setUpperLeft.
			class UnitBox implements SizedRenderer {
				PixelCoord ul    = new PixelCoord(0, 0);
				String     name  = null;
				UnitImager ui    = null;
				UnitBox (String name) {
					this.name = name;
					ui = images.get(name);
				}
				
				@Override
				public void indivDraw(Graphics scr) {
					// The y argument is the box top plus the image height.
					ui.draw((Graphics2D)scr, ul.width, ul.height + ui.getHeight(), false);
					Rectangle textRect = new Rectangle();
					// Text fills the rest of the box right of the image: a 32-pixel-wide image
					// leaves 100 - 32 - 4 = 64 pixels, starting 36 pixels past ul.
					textRect.x = ul.width + ui.getWidth() + xInnerGap;
					textRect.y = ul.height;
					textRect.height = ui.getHeight();
					textRect.width = xSpace - ui.getWidth() - xInnerGap;
					int textyoffs = 0;
					
					// Draw name
					scr.setFont(bigFont);
					textyoffs += TextDrawer.drawText(name, scr, textRect, 0,
							TextDrawer.Align.left);
					// Adding one font's ascent and subtracting the next one's shifts the text
					// offset by the difference of the two ascents whenever the font changes.
					textyoffs += TextDrawer.graphicsFM(scr).fontMetrics()
						.getAscent();

					// Draw fatigue
					scr.setFont(font);
					textyoffs -= TextDrawer.graphicsFM(scr).fontMetrics()
						.getAscent();
					TextDrawer.getWidth("Fatigue: ", TextDrawer.plainIndent(),
							TextDrawer.graphicsFM(scr));
					TextDrawer.drawText("Fatigue: ", scr, textRect, textyoffs,
							TextDrawer.Align.left);
					textyoffs += TextDrawer.graphicsFM(scr).fontMetrics()
						.getAscent();
					scr.setFont(bigFont);
					textyoffs -= TextDrawer.graphicsFM(scr).fontMetrics()
						.getAscent();
					// Show the temp fatigue too if it differs
					StringBuilder sb;
					// Float objects compared with equals, so a preview that leaves this unit's
					// value unchanged shows the single value.
					if (!tempUnitScores.get(name).equals(unitScores.get(name))) {
						sb = new StringBuilder("\n");
						sb.append(battleNumString(unitScores.get(name), fatFinal))
							.append("<@black@><@plain@>")
							.append("->")
							.append(battleNumString(tempUnitScores.get(name), fatFinal));
					}
					else {
						sb = new StringBuilder("\n");
						sb.append(battleNumString(unitScores.get(name), fatFinal));
					}
					TextDrawer.drawText(sb.toString(), scr, textRect,
						textyoffs, TextDrawer.Align.left);
				}
				
				@Override
				public PixelCoord footprint() {
					return new PixelCoord(xSpace, ui.getHeight());
				}

				@Override
				public void setUpperLeft(PixelCoord ul) {
					this.ul = ul;
				}

				@Override
				public PixelCoord getUpperLeft() {
					return ul;
				}
			}
			unitBoxes.add(new UnitBox(i));
		}
		Aligner aligner = new Aligner(horizAsInner, AlignRow.singleFile,
			Aligner.Align.evenGapNeg, Aligner.Align.neg, AlignRow.singleFile,
			Aligner.Align.evenFull, Aligner.Align.neg);
		SizedRenderer sr = aligner.align(unitBoxes, tempRect);
		sr.indivDraw(graphics);
		graphics.dispose();
	}
	/**
	 * Example with mean 2.0: 3.1 is tagged red, 0.9 yellow, and 1.0 or 3.0 get no colour tag since
	 * both bounds are strict. The number keeps at most one decimal, so 2.0 prints as 2.
	 */
	private String battleNumString(Float num, float countMean) {
		StringBuilder sb = new StringBuilder();
		sb.append("<@bold@>");
		if (num > countMean + 1) {
			sb.append("<@red@>");
		}
		else if (num < countMean - 1) {
			sb.append("<@yellow@>");
		}
		sb.append(fatigueFormat.format(num));
		return sb.toString();
	}
	/**
	 * Only blits the cached image; the screen changes only after update, submitTemp or
	 * drawComposite rebuilds it.
	 */
	@Override
	public void indivDraw(Graphics scr) {		
		scr.drawImage(composite, clipRect.x, clipRect.y, null);
	}

	/**
	 * Seeds the renderer with the current committed totals and keeps it so later update and
	 * submitTemp calls feed it. A second call replaces the kept renderer.
	 */
	public TotalScoreRenderer createScoreRenderer(Rectangle rect) {
		tsr = new TotalScoreRenderer(holder, rect, numComplete, totalFatigue,
			score);
		return tsr;
	}
}
