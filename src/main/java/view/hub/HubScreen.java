/*
 * Shows the school hub: it parses the hub layout from the campaign and loads completion records,
 * then builds a LinedMap of nodes over the battle count, score and completion panels. The game
 * loop thread and an update thread running linedMap.call take strict turns through
 * UpdateThreadManager. Each gameUpdate gives the update thread one turn and blocks until
 * letFrameProceed hands it back; only then does the keyboard tick. gameRender draws the list last
 * passed to setDraws. Confirming a node hands the window off to a MapViewer for that node's map.
 */
package view.hub;

import framework.GameFrame;
import framework.GamePanel;
import framework.KeyboardManager;
import framework.Log;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.Factory;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import play.CampaignResources;

import view.BoxDraw;
import view.KeySet;
import view.MapFileReader;
import view.MenuAction;
import view.MenuDetailed;
import view.PixelCoord;
import view.Renderer;
import view.RendererHolder;
import view.UnitImager;
import view.UpdateThreadManager;
import view.mapviewer.MapViewer;

/**
 * The school map: a map of nodes, one a battle, joined by lines, beside the battle counts and score
 */
public class HubScreen extends GamePanel implements RendererHolder {
	private static final long serialVersionUID = 1L;
	/** The hub's layout in the campaign */
	private static final String hubPath = "maps/hub.xml";

	/**
	 * Replaced as a whole by setDraws on the update thread. Rendering happens only while that
	 * thread is blocked waiting for its next turn, so the list never changes during a draw.
	 */
	private List<Renderer> nextDraws = new LinkedList<Renderer>();
	private final UpdateThreadManager threadManager = new UpdateThreadManager();
	private Thread updateThread;
	/**
	 * Frame counter that wraps to 0 at 360000 to stay bounded.
	 */
	private int updateStep;
	final LinedMap<Object> linedMap;

	public HubScreen(long period, Dimension size, GameFrame frame, String mapName)
			throws ParserConfigurationException, SAXException, IOException {
		super(period, size.width, size.height);
		keyboard = new KeyboardManager(this, KeySet.keySetMap);
		Element hubElt = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(CampaignResources.loadFromCampaign(hubPath)).getDocumentElement();

		Map<String, CompletionInfo> completions = new HashMap<String, CompletionInfo>();
		TreeMap<String, UnitImager> unitImages = MapFileReader.getUnitImages();
		MapFileReader.loadCompletions(completions, unitImages, hubElt);
		// The map takes the left three fifths and the top three quarters. For 800x640 that gives a
		// 480x480 map, a 320x480 battle count at (480,0), a 320x160 score at (480,480) and a
		// 480x160 completion shower at (0,480).
		int mapWidth = size.width * 3 / 5;
		int mapHeight = size.height * 3 / 4;
		BattleCount battleCount = new BattleCount(this, new Rectangle(mapWidth, 0, size.width - mapWidth,
				mapHeight), unitImages, completions);
		CompletionShower shower = new CompletionShower();
		shower.rect = new Rectangle(0, mapHeight, mapWidth, size.height - mapHeight);
		shower.box = BoxDraw.impl;
		List<Renderer> underDraw = new LinkedList<Renderer>();
		underDraw.add(battleCount);
		underDraw.add(battleCount.createScoreRenderer(new Rectangle(mapWidth, mapHeight,
				size.width - mapWidth, size.height - mapHeight)));
		underDraw.add(shower);

		Factory<Element, MapNode<Object>> nodeFactory = new Factory<Element, MapNode<Object>>() {
			public MapNode<Object> generate(Element input) {
				final MapNode<Object> node = new MapNode<Object>();
				node.posn = new PixelCoord(Integer.parseInt(input.getAttribute("x")),
						Integer.parseInt(input.getAttribute("y")));
				node.name = input.getAttribute("name");
				node.id = input.getAttribute("map");
				// A noscore node has no completion state. Any other node is done only if its map
				// has a completion record marked complete, so a map with no record counts as
				// undone.
				if (input.getAttribute("score").equals("noscore"))
					node.type = LinedMap.NodeType.indef;
				else if (completions.containsKey(node.id) && completions.get(node.id).isComplete)
					node.type = LinedMap.NodeType.done;
				else
					node.type = LinedMap.NodeType.undone;
				node.linesOut = new EnumMap<LinedMap.NodeDir, MapLine<Object>>(LinedMap.NodeDir.class);
				node.confirm = new MenuAction<Object>() {
					public void action(MenuDetailed<? super Object> parent) {
						try {
							// A map that fails to load is only logged; the hub stays shown and its
							// loop keeps running.
							MapViewer map = new MapViewer(getPeriod(), node.id, size, frame);
							// Marks this hub as handed off, so stopping its loop does not end the
							// program.
							GamePanel.handoff(frame, HubScreen.this, map);
						} catch (IOException | SAXException | ParserConfigurationException e) {
							Log.log.log(Level.SEVERE, "Failed to start map " + node.id, e);
						}
					}

					public String keyDesc() {
						return "start";
					}
				};
				// Points the completion shower at the highlighted node's record, which is null for
				// a map with no record.
				node.highlight = n -> shower.comp = completions.get(n.id);
				return node;
			}
		};
		@SuppressWarnings("unchecked")
		MenuAction<Object> none = MenuAction.noAction;
		linedMap = new LinedMap<Object>(this, underDraw, hubElt, new Rectangle(0, 0, mapWidth, mapHeight),
				nodeFactory, none, none, none, 0);
		// Selects the node for mapName. With no match, the initial selection stays; with
		// duplicates, the last match wins.
		for (int i = 0; i < linedMap.mapnodes.size(); i++) {
			if (linedMap.mapnodes.get(i).id.equals(mapName))
				linedMap.selectPos(i);
		}

		// The thread blocks until the first gameUpdate gives it a turn, so linedMap.call runs only
		// in its turns. When call returns, or a wait is interrupted, the thread stops the panel.
		updateThread = Executors.defaultThreadFactory().newThread(new Runnable() {
			public void run() {
				try {
					threadManager.updateThreadStart();
					linedMap.call();
				} catch (InterruptedException e) {
				}
				stopPanel();
			}
		});
		updateThread.start();
	}

	protected void atFinish() {
		// Wakes the update thread if it is blocked waiting for a turn, so it stops the panel and
		// ends instead of waiting forever.
		updateThread.interrupt();
	}

	protected void gameRender(Graphics g) {
		for (Renderer i : nextDraws) {
			i.indivDraw(g);
		}
	}

	protected void gameUpdate() {
		try {
			// Thread.interrupted also clears the flag. Checking it first lets a stop that arrived
			// since the last sleep end the loop before another hand-over blocks.
			if (Thread.interrupted()) throw new InterruptedException();
			threadManager.gameThreadToUpdateThread();
			// Ticks only after the update thread's turn, so a key latched last frame stays down
			// for that whole turn.
			keyboard.tick();
			updateStep++;
			if (updateStep >= 360000) updateStep = 0;
		} catch (InterruptedException e) {
			stopPanel();
		}
	}

	public int getUpdateStep() {
		return updateStep;
	}

	public KeyboardManager getKeyboard() {
		return keyboard;
	}

	public void setDraws(List<Renderer> rl) {
		nextDraws = rl;
	}

	/**
	 * Called on the update thread. It hands the turn to the game loop and blocks until the next
	 * frame's gameUpdate hands it back, throwing InterruptedException if interrupted while
	 * waiting.
	 */
	public void letFrameProceed() throws InterruptedException {
		threadManager.updateThreadToGameThread();
	}
}
