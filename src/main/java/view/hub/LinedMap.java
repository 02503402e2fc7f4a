/*
 * Builds a scrollable node map menu from an XML element and runs it as a blocking selection loop.
 * The constructor loads the background and cursor images and creates nodes through the factory. It
 * then joins each linked pair of nodes with a chain of MapLine segments and bakes the background,
 * lines and node icons into one composite image. call() waits a frame, reads the keyboard, and
 * either fires the selected node's or the menu's actions or walks the cursor along a line chain to
 * the next node, until exit() sets doneYet. The two inner renderers share currX, currY, viewRect
 * and the bobbing offset with that loop.
 */
package view.hub;

import framework.ElementFinder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import model.Factory;

import org.w3c.dom.Element;

import play.CampaignResources;

import view.KeyListAcceptor;
import view.KeySet;
import view.MenuAction;
import view.MenuDetailed;
import view.PixelCoord;
import view.Renderer;
import view.RendererHolder;

public class LinedMap<T> implements MenuDetailed<T> {
	
	/**
	 * Anything the cursor can travel through; move continues the walk away from start and returns
	 * the node where the walk stops.
	 */
	public static interface MapObj<T> {
		public MapNode<T> move(LinedMap<T> map,MapObj<T> start) throws InterruptedException;
	}

	
	
	/**
	 * Directions as unit screen offsets; up is negative y because screen rows grow downward.
	 */
	public static enum NodeDir {
		left(-1,0),right (1,0),up(0,-1),down(0,1);
		
		/**
		 * Matches the exact enum name, so the only accepted values are left, right, up and down;
		 * anything else gives null.
		 */
		public static NodeDir findDir(String dir) {
			for(NodeDir dirTest : values()) {
				if( dir.equals(dirTest.name()) ) return dirTest;
			}
			return null;
		}
		
		/**
		 * Maps a keyboard axis pair to a direction, e.g. (1,0) gives right; a diagonal such as
		 * (1,1), or (0,0), gives null.
		 */
		public static NodeDir findDir(int x,int y) {
			for(NodeDir dirTest : values()) {
				if( dirTest.x == x && dirTest.y == y) return dirTest;
			}
			return null;
		}
		
		final public int x,y;
		NodeDir(int x,int y) { this.x = x; this.y = y;}
	}
	public static enum NodeType {
		done,undone,indef;
		public static BufferedImage getImage(NodeType t) {
			switch(t) {
			case done:
				return CampaignResources.nodeDone;
			case undone:
				return CampaignResources.nodeUndone;
			case indef:
				return CampaignResources.nodeIndef;
			default:
				return null;
			}
		}
	}
	

	/**
	 * Every segment drawn on the composite, including stubs, connectors and diagonals; travel does
	 * not read this list but follows the objs links inside each MapLine.
	 */
	List<MapLine> maplines;
	/**
	 * Nodes in document order; selectedPos indexes this list, so selectStart must be a valid index
	 * into it.
	 */
	List<MapNode<T>> mapnodes;
	final Renderer mapRenderer;
	final Renderer cursorRenderer;
	private List<Renderer> rendererList;
	RendererHolder holder;
	private int selectedPos;
	private final Image bottom;
	private BufferedImage composite;
	private final Image cursor;

	/**
	 * Cursor position in map pixels; MapLine.move writes these directly while it animates.
	 */
	int currX,currY;
	/**
	 * Set by exit(); the loop in call() ends only after it finishes its current pass.
	 */
	private boolean doneYet;
	private T retVal;

	private PixelCoord upperLeft;
	private MenuAction<? extends T> doOnCancel;
	private MenuAction<? extends T> doOnStart;
	private MenuAction<? extends T> doOnShift;

	/**
	 * Length in pixels of the straight stub with which each link leaves a node in the link's
	 * direction.
	 */
	private static int minStartLine = 10;
	
	/**
	 * Each of background, cursor, nodelist and linklist must be present, or an
	 * IllegalArgumentException is thrown; only the first match of each is used. Each link needs
	 * two node children whose name attribute matches a node's name and whose dir attribute is a
	 * NodeDir name. The order below matters: viewRect and composite must exist before scrollToSee,
	 * which reads both.
	 */
	@SuppressWarnings("unchecked")
	public LinedMap(RendererHolder holder,List<Renderer> underDraw,Element e,Rectangle viewRect,Factory<Element,MapNode<T>> fact,
			MenuAction<? extends T> doOnCancel,MenuAction<? extends T> doOnStart,MenuAction<? extends T> doOnShift,int selectStart) throws IOException {
		
		this.holder = holder;
		List<Element> elist;
		Map<String,MapNode<T>> nodeIDs = new HashMap<>();
		mapnodes = new ArrayList<>();
		maplines = new LinkedList<>();
		elist = ElementFinder.find(e, "background");
		if(elist.size() <= 0) throw new IllegalArgumentException();
		bottom = ImageIO.read(CampaignResources.loadFromCampaign(elist.get(0).getAttribute("source")));
		elist = ElementFinder.find(e, "cursor");
		if(elist.size() <= 0) throw new IllegalArgumentException();
		cursor = ImageIO.read(CampaignResources.loadFromCampaign(elist.get(0).getAttribute("source")));
		elist = ElementFinder.find(e, "nodelist");
		if(elist.size() == 0) throw new IllegalArgumentException();
		elist = ElementFinder.find(elist.get(0), "node");
		for(Element nodeElem : elist) {
			MapNode<T> tempNode = fact.generate(nodeElem);
			// Nodes are keyed by name for link lookup, so with duplicate names only the later node
			// can be linked, though both stay in mapnodes.
			nodeIDs.put(tempNode.name, tempNode);
			mapnodes.add(tempNode);
		}

		elist = ElementFinder.find(e, "linklist");
		if(elist.size() == 0) throw new IllegalArgumentException();
		elist = ElementFinder.find(elist.get(0), "link");
		for(Element linkElem : elist) {
			List<Element> endList = ElementFinder.find(linkElem, "node");
			MapNode<T> startNode = nodeIDs.get(endList.get(0).getAttribute("name"));
			NodeDir startDir = NodeDir.findDir(endList.get(0).getAttribute("dir"));
			MapNode<T> endNode = nodeIDs.get(endList.get(1).getAttribute("name"));
			NodeDir endDir = NodeDir.findDir(endList.get(1).getAttribute("dir"));
			join(startNode,startDir,endNode,endDir);
		}
		this.viewRect = viewRect;
		selectedPos = selectStart;
		formComposite();
		upperLeft = new PixelCoord(0,0);
		currX = mapnodes.get(selectStart).posn.width;
		currY = mapnodes.get(selectStart).posn.height;
		scrollToSee(currX,currY);
		mapRenderer = new LinedMapRenderer();
		cursorRenderer = new LinedMapCursorRenderer();
		// The map and cursor renderers are appended after a copy of underDraw, map first and
		// cursor last.
		rendererList = new LinkedList<Renderer>(underDraw);
		rendererList.add(mapRenderer);
		rendererList.add(cursorRenderer);
		this.doOnCancel = doOnCancel;
		this.doOnStart = doOnStart;
		this.doOnShift = doOnShift;
	}

	/**
	 * Connects two nodes with segments that are only horizontal, vertical or at 45 degrees. Each
	 * node first gets a minStartLine stub in its own direction, ending at pt1 and pt2. The gap
	 * between those points is then bridged by one, two or three segments, depending on its shape.
	 * In every segment, objs[i] is the neighbour at points[i], which is what MapLine.move follows.
	 * A second link that leaves a node in the same direction replaces the earlier linesOut entry.
	 */
	private void join(MapNode<T> startNode,NodeDir startDir,MapNode<T> endNode,NodeDir endDir) {
		PixelCoord pt1 = new PixelCoord(startNode.posn.width+minStartLine*startDir.x,startNode.posn.height+minStartLine*startDir.y);
		PixelCoord pt2 = new PixelCoord(endNode.posn.width+minStartLine*endDir.x,endNode.posn.height+minStartLine*endDir.y);
		MapLine<T> startLine = new MapLine<>(startNode.posn,startNode, pt1, null);
		MapLine<T> endLine = new MapLine<>(endNode.posn,endNode, pt2, null);
		startNode.linesOut.put(startDir, startLine);
		endNode.linesOut.put(endDir, endLine);
		maplines.add(startLine);
		maplines.add(endLine);
		
		//  |P2          P1|
		//  L2            L1
		//  L3------------L2
		
		//   P2
		//  /L3
		// /  L2
		//P1  L1
		int xdiff = pt1.width-pt2.width;
		int ydiff = pt1.height-pt2.height;
		// The stubs meet exactly, so each one leads straight into the other with no connector.
		if( xdiff == 0 && ydiff == 0 ) {
			startLine.objs[1] = endLine;
			endLine.objs[1] = startLine;
		}
		else if( Math.abs(xdiff) == Math.abs(ydiff) || Math.abs(xdiff) == 0 || Math.abs(ydiff) == 0 ) {
			MapLine<T> midLine = new MapLine<>(pt1, startLine, pt2, endLine);
			maplines.add(midLine);
			startLine.objs[1] = midLine;
			endLine.objs[1] = midLine;
		}
		else if(Math.abs(xdiff)>Math.abs(ydiff)) {
			boolean startAlign = (int)Math.signum(xdiff)*-1 == startDir.x;
			boolean endAlign = (int)Math.signum(xdiff) == endDir.x;
			int diff = Math.abs(xdiff)-Math.abs(ydiff);
			// When both or neither stub is aligned, the horizontal excess is split between the two
			// ends, and the odd pixel goes to the start side. Example: a start at (0,0) facing
			// right and an end at (100,30) facing left give pt1 (10,0), pt2 (90,30), xdiff -80,
			// ydiff -30 and diff 50, so runs reach (35,0) and (65,30), joined by a 30 by 30
			// diagonal.
			if( startAlign && endAlign || !startAlign && !endAlign) {
				PixelCoord startMid = new PixelCoord(pt1.width+((diff/2)+diff%2)*(int)Math.signum(xdiff)*-1,pt1.height);
				PixelCoord endMid = new PixelCoord(pt2.width+(diff/2)*(int)Math.signum(xdiff),pt2.height);
				MapLine<T> straightStart = new MapLine<>(pt1, startLine, startMid, null);
				MapLine<T> straightEnd = new MapLine<>(pt2, endLine, endMid, null);
				endLine.objs[1] = straightEnd;
				startLine.objs[1] = straightStart;
				MapLine<T> diagLine = new MapLine<>(startMid, straightStart, endMid, straightEnd);
				straightStart.objs[1] = diagLine;
				straightEnd.objs[1] = diagLine;
				maplines.add(straightStart);
				maplines.add(straightEnd);
				maplines.add(diagLine);
			}
			else if(startAlign) {
				PixelCoord midPt = new PixelCoord(pt1.width+diff*startDir.x,pt1.height);
				MapLine<T> straightLine = new MapLine<>(pt1, startLine, midPt, null);
				MapLine<T> diagLine = new MapLine<>(pt2,endLine,midPt ,straightLine);
				endLine.objs[1] = diagLine;
				startLine.objs[1] = straightLine;
				straightLine.objs[1] = diagLine;
				maplines.add(straightLine);
				maplines.add(diagLine);
			}
			else if(endAlign) {
				PixelCoord midPt = new PixelCoord(pt2.width+diff*endDir.x,pt2.height);
				MapLine<T> straightLine = new MapLine<>(pt2, endLine, midPt, null);
				MapLine<T> diagLine = new MapLine<>(pt1,startLine,midPt ,straightLine);
				endLine.objs[1] = straightLine;
				startLine.objs[1] = diagLine;
				straightLine.objs[1] = diagLine;
				maplines.add(straightLine);
				maplines.add(diagLine);
			}
		} else {
			boolean startAlign = (int)Math.signum(ydiff)*-1 == startDir.y;
			boolean endAlign = (int)Math.signum(ydiff) == endDir.y;
			int diff = Math.abs(ydiff)-Math.abs(xdiff);
			if( startAlign && endAlign || !startAlign && !endAlign) {
				PixelCoord startMid = new PixelCoord(pt1.width,pt1.height+((diff/2)+diff%2)*(int)Math.signum(ydiff)*-1);
				PixelCoord endMid = new PixelCoord(pt2.width,pt2.height+(diff/2)*(int)Math.signum(ydiff));
				MapLine<T> straightStart = new MapLine<>(pt1, startLine, startMid, null);
				MapLine<T> straightEnd = new MapLine<>(pt2, endLine, endMid, null);
				endLine.objs[1] = straightEnd;
				startLine.objs[1] = straightStart;
				MapLine<T> diagLine = new MapLine<>(startMid, straightStart, endMid, straightEnd);
				straightStart.objs[1] = diagLine;
				straightEnd.objs[1] = diagLine;
				maplines.add(straightStart);
				maplines.add(straightEnd);
				maplines.add(diagLine);
			}
			else if(startAlign) {
				PixelCoord midPt = new PixelCoord(pt1.width,pt1.height+diff*startDir.y);
				MapLine<T> straightLine = new MapLine<>(pt1, startLine, midPt, null);
				MapLine<T> diagLine = new MapLine<>(pt2,endLine,midPt ,straightLine);
				endLine.objs[1] = diagLine;
				startLine.objs[1] = straightLine;
				straightLine.objs[1] = diagLine;
				maplines.add(straightLine);
				maplines.add(diagLine);
			}
			else if(endAlign) {
				PixelCoord midPt = new PixelCoord(pt2.width,pt2.height+diff*endDir.y);
				MapLine<T> straightLine = new MapLine<>(pt2, endLine, midPt, null);
				MapLine<T> diagLine = new MapLine<>(pt1,startLine,midPt ,straightLine);
				endLine.objs[1] = straightLine;
				startLine.objs[1] = diagLine;
				straightLine.objs[1] = diagLine;
				maplines.add(straightLine);
				maplines.add(diagLine);
			}
		}
	}

	/**
	 * Bakes the background, every line in dark green and every node icon centred on its position
	 * into one image, so each frame needs only a single blit. Node types are read only here, so a
	 * later change to a node's type is not drawn unless this runs again.
	 */
	private void formComposite() {
		composite = new BufferedImage(bottom.getWidth(null),bottom.getHeight(null),BufferedImage.TYPE_INT_ARGB);
		Graphics g = composite.getGraphics();
		g.drawImage(bottom, 0, 0, null);
		g.setColor(new Color(0,64,0));
		for(MapLine<T> line : maplines) {
			g.drawLine(line.points[0].width,line.points[0].height, line.points[1].width, line.points[1].height);
		}
		for(MapNode<T> node : mapnodes) {
			BufferedImage img = NodeType.getImage(node.type);
			g.drawImage(img, node.posn.width-img.getWidth()/2, node.posn.height-img.getHeight()/2, null);
		}
		g.dispose();
	}

	class LinedMapRenderer implements Renderer {

		@Override
		public void indivDraw(Graphics scr) {
			// Copies the viewRect region of the composite to the screen origin at one-to-one
			// scale.
			scr.drawImage(composite, 0, 0, viewRect.width, viewRect.height, viewRect.x, viewRect.y, viewRect.x+viewRect.width, viewRect.y+viewRect.height, null);
		}

	}
	
	/**
	 * Bob offset in pixels and its velocity; starting at -2.5 with zero velocity sets a swing of
	 * about 2.5 pixels each way.
	 */
	float cursorvpos = -2.5f;
	float cursorvvel = 0;
	// spring-like bobbing of the cursor around its rest position
	private void cursorStep() {
		// Position is advanced before velocity is updated from the new position, which keeps the
		// swing from growing. A pull of pos/500 per frame gives a period of roughly 140 frames.
		cursorvpos += cursorvvel;
		cursorvvel -= cursorvpos/500f;
	}
	
	class LinedMapCursorRenderer implements Renderer {

		@Override
		public void indivDraw(Graphics scr) {
			// Centres the cursor image on currX, currY, shifted into screen space by subtracting
			// the view origin, then adds the bob offset vertically.
			scr.drawImage(cursor,currX-viewRect.x-cursor.getWidth(null)/2,currY-viewRect.y-cursor.getHeight(null)/2+(int)cursorvpos, null);
		}

	}
	
	/**
	 * Region of the composite being shown; the caller's Rectangle is kept, and scrollToSee
	 * rewrites its x and y.
	 */
	Rectangle viewRect;
	void scrollToSee(int pixelX,int pixelY) {
		//find pos to center view 
		//find the distance between that pos and the view's center
		//subtract that distance
		
		int mapPixWidth = composite.getWidth();
		int mapPixHeight = composite.getHeight();
		int tmpWidth,tmpHeight;
		// Each axis is handled the same way. If the view is larger than the map, the map is
		// centred with a negative origin; otherwise the view centres on the pixel, clamped to the
		// map edges. Example with map width 800 and view width 300: pixelX 100 gives x 0, 400
		// gives 250 and 700 gives 500; a view 1000 wide gives -100.
		if(viewRect.width > mapPixWidth) tmpWidth = (mapPixWidth-viewRect.width)/2;
		else if(pixelX < viewRect.width/2) tmpWidth = 0;
		else if(pixelX > mapPixWidth-viewRect.width/2) tmpWidth = mapPixWidth-viewRect.width;
		else tmpWidth = pixelX-viewRect.width/2;
		if(viewRect.height > mapPixHeight) tmpHeight = (mapPixHeight-viewRect.height)/2;
		else if(pixelY < viewRect.height/2) tmpHeight = 0;
		else if(pixelY > mapPixHeight-viewRect.height/2) tmpHeight = mapPixHeight-viewRect.height;
		else tmpHeight = pixelY-viewRect.height/2;
		viewRect.x = tmpWidth;
		viewRect.y = tmpHeight;
	}
	
	/**
	 * Blocks until exit() sets doneYet, then returns the value passed to exit(). Each pass waits
	 * one frame and advances the bob. Confirm, cancel and shift are checked only when no direction
	 * is held, in that priority, and each key is unheld before its action runs.
	 */
	@Override
	public T call() throws InterruptedException {
		doneYet = false;
		holder.setDraws(rendererList);
		doOnStart.action(this);
		for(MapNode<T> node : mapnodes) {
			node.doOnStart();
		}
		mapnodes.get(selectedPos).doOnHighlight();
		while(!doneYet) {
			holder.letFrameProceed();
			cursorStep();
			int lastYaxis = holder.getKeyboard().keyYAxis();
			int lastXaxis = holder.getKeyboard().keyXAxis();
			if(lastYaxis == 0 && lastXaxis == 0) {
				if(holder.getKeyboard().isKeyDown(KeySet.Type.CONFIRM)) {
					holder.getKeyboard().unholdKey(KeySet.Type.CONFIRM);
					// A node without a confirm action is not usable, so pressing confirm on it
					// does nothing.
					if(mapnodes.get(selectedPos).usable()) mapnodes.get(selectedPos).action(this);
				}
				else if(holder.getKeyboard().isKeyDown(KeySet.Type.CANCEL)) {
					holder.getKeyboard().unholdKey(KeySet.Type.CANCEL);
					doOnCancel.action(this);
				}
				else if(holder.getKeyboard().isKeyDown(KeySet.Type.SHIFT)) {
					holder.getKeyboard().unholdKey(KeySet.Type.SHIFT);
					doOnShift.action(this);
				}
			} else {
				// A direction with no line from the current node is ignored. Otherwise move blocks
				// while the cursor travels the whole chain frame by frame, so key input and the
				// bob pause until the next node is reached.
				NodeDir dir = NodeDir.findDir(lastXaxis, lastYaxis);
				if(dir != null && mapnodes.get(selectedPos).linesOut.containsKey(dir)) {
					mapnodes.get(selectedPos).doOnUnhighlight();
					MapNode<T> nextNode = mapnodes.get(selectedPos).linesOut.get(dir).move(this, mapnodes.get(selectedPos));
					// indexOf matches by identity, since MapNode does not override equals; the
					// returned node is one of the mapnodes objects because links are built from
					// them.
					selectedPos = mapnodes.indexOf(nextNode);
					mapnodes.get(selectedPos).doOnHighlight();
				}
			}
			holder.setDraws(rendererList);
		}
		mapnodes.get(selectedPos).doOnUnhighlight();
		return retVal;
	}

	@Override
	public void transform(int addX, int addY) {
		upperLeft = new PixelCoord(upperLeft.width+addX,upperLeft.height+addY);
	}

	@Override
	public int getSelectedPos() {
		return selectedPos;
	}

	public void updateText() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String helpText() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PixelCoord size() {
		return new PixelCoord(viewRect.width,viewRect.height);
	}

	@Override
	public void setKeyListAcceptor(KeyListAcceptor acceptor) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void exit(T retVal) {
		// Only flags completion; call() returns after its current pass.
		doneYet = true;
		this.retVal = retVal;		
	}

	@Override
	public void selectPos(Integer pos) {
		// Jumps the cursor and view to the node at pos without animation or highlight callbacks;
		// pos must be a valid index.
		selectedPos = pos;
		currX = mapnodes.get(pos).posn.width;
		currY = mapnodes.get(pos).posn.height;
		scrollToSee(currX,currY);
	}

	@Override
	public List<Renderer> getDraws() {
		return rendererList;
	}

}
