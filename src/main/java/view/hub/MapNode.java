/*
 * A stop on the map and the menu item behind it. It holds its pixel position, the state that picks
 * its icon, its outgoing lines per direction and optional callbacks. LinedMap runs confirm when
 * the node is chosen, and the highlight callbacks when the cursor arrives at or leaves it.
 */
package view.hub;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import model.Acceptor;

import view.MenuAction;
import view.MenuDetailed;
import view.MenuItem;
import view.PixelCoord;
import view.SizedRenderer;
import view.hub.LinedMap.MapObj;
import view.hub.LinedMap.NodeDir;

public class MapNode<T> implements MapObj<T>,MenuItem<T> {
	PixelCoord posn;
	LinedMap.NodeType type;
	String name;
	String id;
	/**
	 * At most one outgoing stub line per direction; LinedMap.join fills this map.
	 */
	Map<NodeDir,MapLine<T>> linesOut;
	MenuAction<T> confirm;
	Acceptor<MapNode<T>> highlight;
	Acceptor<MapNode<T>> unhighlight;

	public String id() {
		return id;
	}

	@Override
	public SizedRenderer label() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String stringLabel() {
		return name;
	}

	@Override
	public String help() {
		return "";
	}

	@Override
	public List<String> addedHelpKeys() {
		return Collections.emptyList();
	}

	@Override
	public void action(MenuDetailed<? super T> parent) throws InterruptedException {
		confirm.action(parent);
	}

	@Override
	public void doOnHighlight() {
		if(highlight != null) highlight.accept(this);
	}

	@Override
	public void doOnUnhighlight() {
		if(unhighlight != null) unhighlight.accept(this);
	}

	@Override
	public void doOnStart(){}

	@Override
	public boolean usable() {
		// A confirm action is what makes a node usable; LinedMap checks this before calling
		// action(), which invokes confirm directly.
		if(confirm == null) return false;
		return true;
	}

	@Override
	public MapNode<T> move(LinedMap<T> map, MapObj<T> start) throws InterruptedException {
		// Ends a MapLine walk: arriving at a node stops the travel and yields this node.
		return this;
	}
}
