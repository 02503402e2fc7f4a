/*
 * Builds a stub terrain hierarchy (grass with children bush and mud, ash under mud, and an
 * unrelated wall), then runs drawCorner twice with printing drawers; nothing is asserted, so the
 * results show only on the console.
 */
package view.mapviewer.terrain;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import junit.framework.TestCase;

import model.Terrain;

import view.PixelCoord;

/**
 * See testMain
 */
public class TerrainCornerHolderTEST extends TestCase {
	
	public void testMain() { 
		Map<Terrain, TerrainCornerHolder> terrMap = new HashMap<>();

		Terrain grass = new TerrainTester();
		Terrain ash = new TerrainTester();
		Terrain bush = new TerrainTester();
		Terrain mud = new TerrainTester();
		Terrain wall = new TerrainTester();
		
		LinkedList<Terrain> grassList = new LinkedList<>();
		grassList.add(grass);
		
		LinkedList<Terrain> bushList = new LinkedList<>();
		bushList.add(grass);
		bushList.add(bush);
		
		LinkedList<Terrain> mudList = new LinkedList<>();
		mudList.add(grass);
		mudList.add(mud);
		
		LinkedList<Terrain> ashList = new LinkedList<>();
		ashList.add(grass);
		ashList.add(mud);
		ashList.add(ash);
		
		LinkedList<Terrain> wallList = new LinkedList<>();
		wallList.add(wall);
		
		SingleCornerTester grassCorner = new SingleCornerTester("grass", true);
		SingleCornerTester mudCorner = new SingleCornerTester("mud", true);
		SingleCornerTester ashCorner = new SingleCornerTester("ash", true);
		SingleCornerTester wallCorner = new SingleCornerTester("wall", true);
		// Only bush skips ancestors, so the second drawCorner exercises the branch where a tile's
		// own drawer runs alone.
		SingleCornerTester bushCorner = new SingleCornerTester("bush", false);
		
		SingleCornerDrawer[] grassArr = {grassCorner, grassCorner, grassCorner, grassCorner};
		TerrainCornerHolder grassHolder = new TerrainCornerHolder(grassArr, grassList);
		
		SingleCornerDrawer[] mudArr = {mudCorner, mudCorner, mudCorner, mudCorner};
		TerrainCornerHolder mudHolder = new TerrainCornerHolder(mudArr, mudList);
		
		SingleCornerDrawer[] ashArr = {ashCorner, ashCorner, ashCorner, ashCorner};
		TerrainCornerHolder ashHolder = new TerrainCornerHolder(ashArr, ashList);
		
		SingleCornerDrawer[] wallArr = {wallCorner, wallCorner, wallCorner, wallCorner};
		TerrainCornerHolder wallHolder = new TerrainCornerHolder(wallArr, wallList);
		
		SingleCornerDrawer[] bushArr = {bushCorner, bushCorner, bushCorner, bushCorner};
		TerrainCornerHolder bushHolder = new TerrainCornerHolder(bushArr, bushList);
		
		terrMap.put(grass, grassHolder);
		terrMap.put(mud, mudHolder);
		terrMap.put(ash, ashHolder);
		terrMap.put(wall, wallHolder);
		terrMap.put(bush, bushHolder);
		
		Graphics g = null;
		
		// These lists give common prefixes of (1,grass), except the lower pair (2,mud); the
		// lower-right ash tile draws grass as mememe and mud as metreetree, then, since lastDrawn
		// 2 differs from its list size 3, draws ash itself as treetreetree.
		TerrainCornerHolder.drawCorner(g, new PixelCoord(0, 0), new PixelCoord(8, 8), grass, grass, mud, ash, terrMap);

		// Here wall shares no prefix, so its only key 0 is removed and wall prints
		// nontreenontreenontree alone; bush, not drawing ancestors, prints treetreenontree.
		TerrainCornerHolder.drawCorner(g, new PixelCoord(0, 0), new PixelCoord(8, 8), grass, bush, wall, mud, terrMap);

	}
}
