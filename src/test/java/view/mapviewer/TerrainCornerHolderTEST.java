/*
 * Builds five distinct terrains whose ancestor lists all start with grass except wall's, wraps
 * each in a holder that uses the same corner tester for all four corners, and runs drawCorner over
 * two tile layouts.
 */
package view.mapviewer;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import junit.framework.TestCase;

import model.Terrain;

import view.PixelCoord;

public class TerrainCornerHolderTEST extends TestCase {
	
	public void testMain()
	{
		// create terrainTesters
		Map<Terrain, TerrainCornerHolder> terrMap = new HashMap<Terrain, TerrainCornerHolder>();
		
		Terrain grass = new TerrainTester();
		Terrain ash = new TerrainTester();
		Terrain bush = new TerrainTester();
		Terrain mud = new TerrainTester();
		Terrain wall = new TerrainTester();
		
		// create ancestor lists
		LinkedList<Terrain> grassList = new LinkedList<Terrain>();
		grassList.add(grass);
		
		LinkedList<Terrain> bushList = new LinkedList<Terrain>();
		bushList.add(grass);
		bushList.add(bush);
		
		LinkedList<Terrain> mudList = new LinkedList<Terrain>();
		mudList.add(grass);
		mudList.add(mud);
		
		// Ash lies two levels under grass, so paired with mud it agrees to depth 2, and paired
		// with grass to depth 1.
		LinkedList<Terrain> ashList = new LinkedList<Terrain>();
		ashList.add(grass);
		ashList.add(mud);
		ashList.add(ash);
		
		// Wall shares no first element with any other list, so every pair involving it gives
		// agreement 0.
		LinkedList<Terrain> wallList = new LinkedList<Terrain>();
		wallList.add(wall);
		
		// create single corner testers
		SingleCornerTester grassCorner = new SingleCornerTester("grass", grassList,true);
		SingleCornerTester mudCorner = new SingleCornerTester("mud", mudList, true);
		SingleCornerTester ashCorner = new SingleCornerTester("ash", ashList, true);
		SingleCornerTester wallCorner = new SingleCornerTester("wall", wallList, true);
		SingleCornerTester bushCorner = new SingleCornerTester("bush", bushList, false);
		
		// create corner holders for each corner
		TerrainCornerHolder grassHolder = new TerrainCornerHolder(grassCorner, grassCorner, grassCorner, grassCorner);
		TerrainCornerHolder mudHolder = new TerrainCornerHolder(mudCorner, mudCorner, mudCorner, mudCorner);
		TerrainCornerHolder ashHolder = new TerrainCornerHolder(ashCorner, ashCorner, ashCorner, ashCorner);
		TerrainCornerHolder wallHolder = new TerrainCornerHolder(wallCorner, wallCorner, wallCorner, wallCorner);
		TerrainCornerHolder bushHolder = new TerrainCornerHolder(bushCorner, bushCorner, bushCorner, bushCorner);
		
		// add testers to map
		terrMap.put(grass, grassHolder);
		terrMap.put(mud, mudHolder);
		terrMap.put(ash, ashHolder);
		terrMap.put(wall, wallHolder);
		terrMap.put(bush, bushHolder);
		
		// drawCorner itself never dereferences g; it only hands it to each drawMe.
		Graphics g = null;
		
		// invoke drawCorner with several combos. not verifying output, but we verify it doesn't throw npe
		TerrainCornerHolder.drawCorner(g, new PixelCoord(0,0), new PixelCoord(8,8), grass, grass, mud, ash, terrMap);
		// Wall in the lower-left agrees with none of mud, bush or grass, so every depth is 0: no
		// ancestor layer is drawn, and wall's own layer gets three nontree flags.
		TerrainCornerHolder.drawCorner(g, new PixelCoord(0,0), new PixelCoord(8,8), grass, bush, wall, mud, terrMap);
		
		
	}
	
}
