package view.mapviewer.terrain;

import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.Pair;
import model.Terrain;

import view.PixelCoord;

public class TerrainCornerHolder {
	//possible corners
	public static enum Corner { 
		/**
		 * index matches ordinal(), which is what corners[] is indexed by. xPos and yPos are the
		 * quarter's column and row, 0 or 1.
		 */
		ul(0,0,0), ur(1,1,0), ll(2,0,1), lr(3,1,1); 
		final public int index;
		final public int xPos, yPos;
		
		private Corner(int index, int xPos, int yPos) {
			this.index = index;
			this.xPos = xPos;
			this.yPos = yPos;
		}
	}
	
	/**
	 * One drawer per Corner, indexed by ordinal(), so it must have length 4.
	 */
	public final SingleCornerDrawer[] corners;
	/**
	 * Layers from the base terrain down to this one, with this terrain last. Neighbors are
	 * compared by their common leading run, using equals.
	 */
	public final LinkedList<Terrain> ancestorList;
	
	public static enum TerrainTreeElt {
		me('m'),
		tree('t'),
		nontree('n');
		
		public final char repChar;
		
		private TerrainTreeElt(char repChar) {
			this.repChar = repChar;
		}
	}
	
	public TerrainCornerHolder(SingleCornerDrawer[] corners, LinkedList<Terrain> ancestorList) {
		this.corners = corners;
		this.ancestorList = ancestorList;
	}
	
	/**
	 * Draws one corner of a tile: first the shared ancestors (if the drawer wants them), then the tile's own drawer
	 */
	public static void drawSingleCorner(Graphics g, PixelCoord cornerTopLeft, TerrainCornerHolder tch, Pair<Integer, Terrain> vcommon, Pair<Integer, Terrain> hcommon, Pair<Integer, Terrain> ccommon, Corner cornertype, Map<Terrain, TerrainCornerHolder> terrMap) {
		
		//int lastDrawn is a misnomer since we have stopped drawing by this point, but it's still the last one "drawn"
		int lastDrawn = 0;
		
		// This tile's drawer for the quarter that touches the shared corner.
		SingleCornerDrawer drawer = tch.corners[cornertype.ordinal()];
		
		//only draw if the drawer wants to
		if(drawer.drawAncestors()) {
			//Make (at least a) tree map
			TreeMap<Integer, Terrain> ancTree = new TreeMap<>();
			// All three commons are prefixes of this tile's own list, so colliding depths map to
			// the same terrain and overwriting loses nothing.
			ancTree.put(vcommon.a, vcommon.b);
			ancTree.put(hcommon.a, hcommon.b);
			ancTree.put(ccommon.a, ccommon.b);
			
			//Draw that tree map in order
			lastDrawn = ancTree.lastKey();
			
			// lastKey must be read before this removal. Depth 0 means nothing shared and a null
			// terrain. Removing it first could empty the map, and lastKey would then throw
			// NoSuchElementException.
			ancTree.remove(0);
			
			// Ascending depth, so base layers are painted first and deeper ones over them. Each
			// ancestor uses its own drawer for this quarter.
			for(Map.Entry<Integer, Terrain> i : ancTree.entrySet()) {
				terrMap.get(i.getValue()).corners[cornertype.ordinal()].drawMe(g, cornerTopLeft, getTTE(i.getKey(), vcommon.a), getTTE(i.getKey(), hcommon.a), getTTE(i.getKey(), ccommon.a));
			}	
		}

		//and the last one, too
		int ancListSize = tch.ancestorList.size();

		// Skips the own drawer when the whole list is the deepest shared prefix, because the loop
		// already drew it. Grass next to grass gives lastDrawn 1 and size 1.
		if (lastDrawn != ancListSize) {
			drawer.drawMe(g, cornerTopLeft, getTTE(ancListSize, vcommon.a), getTTE(ancListSize, hcommon.a), getTTE(ancListSize, ccommon.a));
		}
	}
	
	/**
	 * Draws the four tile quarters meeting at cornerCoord, each tile's quarter facing the corner.
	 * Every terrain must be a key in terrMap.
	 */
	public static void drawCorner(Graphics g, PixelCoord cornerCoord, PixelCoord halfTilesize, Terrain ult, Terrain urt, Terrain llt, Terrain lrt, Map<Terrain, TerrainCornerHolder> terrMap) {
		TerrainCornerHolder ul = terrMap.get(ult);
		TerrainCornerHolder ur = terrMap.get(urt);
		TerrainCornerHolder ll = terrMap.get(llt);
		TerrainCornerHolder lr = terrMap.get(lrt);
		
		//common stuff
		Pair<Integer, Terrain> vucommon = commonElt(ul.ancestorList, ur.ancestorList);
		Pair<Integer, Terrain> vlcommon = commonElt(ll.ancestorList, lr.ancestorList);
		
		Pair<Integer, Terrain> hlcommon = commonElt(ul.ancestorList, ll.ancestorList);
		Pair<Integer, Terrain> hrcommon = commonElt(ur.ancestorList, lr.ancestorList);
		
		Pair<Integer, Terrain> ullrcommon = commonElt(ul.ancestorList, lr.ancestorList);
		Pair<Integer, Terrain> urllcommon = commonElt(ur.ancestorList, ll.ancestorList);
		
		//Draw in order.
		
		//upper left
		PixelCoord topLeft = new PixelCoord(cornerCoord.width - halfTilesize.width, cornerCoord.height - halfTilesize.height);
		drawSingleCorner(g, topLeft, ul, vucommon, hlcommon, ullrcommon, Corner.lr, terrMap);
		
		//upper right
		topLeft = new PixelCoord(cornerCoord.width, cornerCoord.height - halfTilesize.height);
		drawSingleCorner(g, topLeft, ur, vucommon, hrcommon, urllcommon, Corner.ll, terrMap);
		
		//lower left
		topLeft = new PixelCoord(cornerCoord.width - halfTilesize.width, cornerCoord.height);
		drawSingleCorner(g, topLeft, ll, vlcommon, hlcommon, urllcommon, Corner.ur, terrMap);
		
		//lower right
		topLeft = cornerCoord;
		drawSingleCorner(g, topLeft, lr, vlcommon, hrcommon, ullrcommon, Corner.ul, terrMap);
	}
	
	/** Convert from integer a and integer b into a TerrainTreeElts */
	static TerrainTreeElt getTTE(Integer me, Integer neighborAgree) { 
		// Example: for [grass,mud,ash] beside [grass,mud], the agreement is 2. Depths 1 and 2 give
		// me, and depth 3 gives tree. An agreement of 0 always gives nontree.
		if( neighborAgree == 0) {
			return TerrainTreeElt.nontree;
		} else if (me <= neighborAgree) {
			return TerrainTreeElt.me;
		} else { 
			return TerrainTreeElt.tree;
		}
	}
	
	/**
	 * @return the number of leading elements both lists share, and the last shared element (null if none)
	 */
	public static<T> Pair<Integer, T> commonElt(List<T> list1, List<T> list2) {
		T commonElt = null;
		int count = 0;
		
		Iterator<T> iter1 = list1.iterator();
		Iterator<T> iter2 = list2.iterator();
		
		// Stops at the shorter list or at the first mismatch. [grass,mud,ash] and [grass,mud] give
		// (2, mud), while [grass] and [wall] give (0, null).
		while(iter1.hasNext() && iter2.hasNext()) {
			T tempElt = iter1.next();
			// Elements of list1 must be non-null, because equals is called on them.
			if(!tempElt.equals(iter2.next())) { 
				break;
			} else { 
				commonElt = tempElt;
				count++;
			}
		}
		
		return new Pair<Integer, T>(count, commonElt);
	}
}
