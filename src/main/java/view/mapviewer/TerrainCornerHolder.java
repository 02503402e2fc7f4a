/*
 * Draws the four quadrants that meet at one grid corner, one from each surrounding tile, layering
 * each quadrant from its terrain's ancestor list. A map gives each terrain a TerrainCornerHolder
 * with one SingleCornerDrawer per corner. drawCorner takes from each tile the drawer that faces
 * the corner and uses commonElt to measure how far each pair of ancestor lists agrees from the
 * front. Then, for each quadrant, it draws the shared ancestor layers by ascending depth before
 * the tile's own layer.
 */
package view.mapviewer;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Pair;
import model.Terrain;

import view.PixelCoord;

public class TerrainCornerHolder {
	
	public final SingleCornerDrawer ul, ur, ll, lr;
	
	public static enum TerrainTreeElt {me, tree, nontree};
	
	public TerrainCornerHolder(SingleCornerDrawer ul, SingleCornerDrawer ur, SingleCornerDrawer ll, SingleCornerDrawer lr)
	{
		this.ul = ul;
		this.ur = ur;
		this.ll = ll;
		this.lr = lr;
	}
	
	public static void drawCorner(Graphics g, PixelCoord cornerCoord, PixelCoord halfTilesize, Terrain ult, Terrain urt, Terrain llt, Terrain lrt, Map<Terrain, TerrainCornerHolder> terrMap)
	{
		
		// A tile up and to the left of the corner touches it with its lower-right quadrant, so
		// each tile contributes its opposite drawer; terrMap must hold all four terrains and every
		// ancestor they share.
		SingleCornerDrawer ul = terrMap.get(ult).lr;
		SingleCornerDrawer ur = terrMap.get(urt).ll;
		SingleCornerDrawer ll = terrMap.get(llt).ur;
		SingleCornerDrawer lr = terrMap.get(lrt).ul;
		
		// vu and vl pair the upper and lower tiles side by side, hl and hr pair the left and right
		// columns, and the last two pair the diagonals.
		Pair<Integer, Terrain> vucommon = commonElt(ul.ancestorList(), ur.ancestorList());
		Pair<Integer, Terrain> vlcommon = commonElt(ll.ancestorList(), lr.ancestorList());
		Pair<Integer, Terrain> hlcommon = commonElt(ul.ancestorList(), ll.ancestorList());
		Pair<Integer, Terrain> hrcommon = commonElt(ur.ancestorList(), lr.ancestorList());
		Pair<Integer, Terrain> ullrcommon = commonElt(ul.ancestorList(), lr.ancestorList());
		Pair<Integer, Terrain> urllcommon = commonElt(ur.ancestorList(), ll.ancestorList());
		
		PixelCoord topLeft = new PixelCoord(cornerCoord.width - halfTilesize.width, cornerCoord.height - halfTilesize.height);
		int lastDrawn = 0;
		if (ul.drawAncestors())
		{
			// Each key is a prefix length of this quadrant's own ancestor list, so equal keys
			// carry the same terrain and overwriting loses nothing.
			TreeMap<Integer, Terrain> ancTree = new TreeMap<Integer, Terrain>();
			ancTree.put(vucommon.a, vucommon.b);
			ancTree.put(hlcommon.a, hlcommon.b);
			ancTree.put(ullrcommon.a, ullrcommon.b);
			// The largest key is read before key 0 is dropped; key 0 holds a null terrain, so
			// removing it keeps terrMap from being asked for null.
			lastDrawn = ancTree.lastKey();
			ancTree.remove(0);
			for (Map.Entry<Integer, Terrain> i : ancTree.entrySet())
			{
				terrMap.get(i.getValue()).lr.drawMe(g, topLeft,
					getTTE(i.getKey(), vucommon.a),
					getTTE(i.getKey(), hlcommon.a),
					getTTE(i.getKey(), ullrcommon.a));
			}
		}
		// If a neighbour agrees over the whole list, the tile's own terrain was already drawn as
		// the deepest key, so it is not drawn twice.
		int ancListSize = ul.ancestorList().size();
		if (lastDrawn != ancListSize)
		{
			ul.drawMe(g, topLeft,
					getTTE(ancListSize, vucommon.a),
					getTTE(ancListSize, hlcommon.a),
					getTTE(ancListSize, ullrcommon.a));
			
		}
		
		
		topLeft = new PixelCoord(cornerCoord.width, cornerCoord.height - halfTilesize.height);
		lastDrawn = 0;
		if (ur.drawAncestors())
		{
			TreeMap<Integer, Terrain> ancTree = new TreeMap<Integer, Terrain>();
			ancTree.put(vucommon.a, vucommon.b);
			ancTree.put(hrcommon.a, hrcommon.b);
			ancTree.put(urllcommon.a, urllcommon.b);
			lastDrawn = ancTree.lastKey();
			ancTree.remove(0);	
			for (Map.Entry<Integer, Terrain> i : ancTree.entrySet())
			{
				terrMap.get(i.getValue()).ll.drawMe(g, topLeft,
					getTTE(i.getKey(), vucommon.a),
					getTTE(i.getKey(), hrcommon.a),
					getTTE(i.getKey(), urllcommon.a));
			}
		}
		
		ancListSize = ur.ancestorList().size();
		if (lastDrawn != ancListSize)
		{
			ur.drawMe(g, topLeft,
					getTTE(ancListSize, vucommon.a),
					getTTE(ancListSize, hrcommon.a),
					getTTE(ancListSize, urllcommon.a));
		}	
		
		topLeft = new PixelCoord(cornerCoord.width - halfTilesize.width, cornerCoord.height);
		lastDrawn = 0;
		if (ll.drawAncestors())
		{
			TreeMap<Integer, Terrain> ancTree = new TreeMap<Integer, Terrain>();
			ancTree.put(vlcommon.a, vlcommon.b);
			ancTree.put(hlcommon.a, hlcommon.b);
			ancTree.put(urllcommon.a, urllcommon.b);
			lastDrawn = ancTree.lastKey();
			ancTree.remove(0);
			for (Map.Entry<Integer, Terrain> i : ancTree.entrySet())
			{
				terrMap.get(i.getValue()).ur.drawMe(g, topLeft,
					getTTE(i.getKey(), vlcommon.a),
					getTTE(i.getKey(), hlcommon.a),
					getTTE(i.getKey(), urllcommon.a));
			}
		}
		ancListSize = ll.ancestorList().size();
		if (lastDrawn != ancListSize)
		{
			ll.drawMe(g, topLeft,
					getTTE(ancListSize, vlcommon.a),
					getTTE(ancListSize, hlcommon.a),
					getTTE(ancListSize, urllcommon.a));
		}
		

		topLeft = cornerCoord;
		lastDrawn = 0;
		if (lr.drawAncestors())
		{
			// Example with ul grass [grass], ur grass, ll mud [grass, mud] and lr ash [grass, mud,
			// ash], when drawAncestors is true: the depths are 2 (mud), 1 and 1, so grass and mud
			// are drawn first, then ash itself with the flags tree, tree, tree, since 3 exceeds
			// every depth.
			TreeMap<Integer, Terrain> ancTree = new TreeMap<Integer, Terrain>();
			ancTree.put(vlcommon.a, vlcommon.b);
			ancTree.put(hrcommon.a, hrcommon.b);
			ancTree.put(ullrcommon.a, ullrcommon.b);
			lastDrawn = ancTree.lastKey();
			ancTree.remove(0);
			for (Map.Entry<Integer, Terrain> i : ancTree.entrySet())
			{
				terrMap.get(i.getValue()).ul.drawMe(g, topLeft,
					getTTE(i.getKey(), vlcommon.a),
					getTTE(i.getKey(), hrcommon.a),
					getTTE(i.getKey(), ullrcommon.a));
			}
		}
		
		ancListSize = lr.ancestorList().size();
		if (lastDrawn != ancListSize)
		{
			lr.drawMe(g, topLeft,
					getTTE(ancListSize, vlcommon.a),
					getTTE(ancListSize, hrcommon.a),
					getTTE(ancListSize, ullrcommon.a));
		}
	}
	
	
	/**
	 * Agreement 0 means that neighbour shares nothing. Otherwise a layer within the shared prefix
	 * gets me (depth 2 against agreement 2), and a deeper layer gets tree (depth 2 against
	 * agreement 1).
	 */
	static TerrainTreeElt getTTE(Integer me, Integer neighborAgree)
	{
		if (neighborAgree == 0)
			return TerrainTreeElt.nontree;
		if (me <= neighborAgree)
			return TerrainTreeElt.me;
		return TerrainTreeElt.tree;
	}
	
	// the number of entries at the front of both lists which contain the same elt.
	static <T> Pair<Integer, T> commonElt(List<T> list1, List<T> list2)
	{
		// The result stays null with count 0 when the first elements differ or either list is
		// empty; for example, [grass, mud] and [grass, mud, ash] give (2, mud).
		T commonElt = null;
		int count = 0;
		Iterator<T> iter1 = list1.iterator();
		Iterator<T> iter2 = list2.iterator();
		while (iter1.hasNext() && iter2.hasNext())
		{
			T tempElt = iter1.next();
			if (!tempElt.equals(iter2.next()))
				break;
			else
			{
				commonElt = tempElt;
				count++;
			}
		}
		return new Pair<Integer, T>(count, commonElt);	
	}
}
