/*
 * Runs a turn-based battle screen. It holds the visible BattleMap in seenMap and forwards nearly
 * every BattleMap call to it, and it also serves as the model's callback map, so model changes
 * come back through here to be animated. A dedicated update thread runs mainLoop, which alternates
 * two phases: AI turns computed on a single-thread executor against a map copy, and player turns
 * driven by the cursor and nested menus. The game thread and the update thread pass control back
 * and forth through UpdateThreadManager, and letFrameProceed yields exactly one frame. Every
 * applied action is recorded in maController. nextDraws is the renderer list drawn each frame;
 * methods often swap it for a temporary list and restore the saved reference afterwards.
 */
package view.mapviewer;

import framework.GameFrame;
import framework.GamePanel;
import framework.KeyboardManager;
import framework.Log;
import framework.ThreadProblemHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.ParserConfigurationException;

import model.Batch;
import model.BatchEffect;
import model.BattleMap;
import model.Direction;
import model.Faction;
import model.GenericUnitStatsTracker;
import model.Group;
import model.Location;
import model.MapAction;
import model.MapActionAcceptor;
import model.MapActionController;
import model.ModelFactory;
import model.Pair;
import model.SaveManager;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.UnitStats;
import model.abilities.Ability;
import model.abilities.AbilityTargeter;
import model.abilities.AutoAbilityTargeter;
import model.abilities.AutoTargetAbility;
import model.abilities.SingleTargetAbility;
import model.paths.PathTracker;
import model.status.AffectedEntity;
import model.status.EffectKey;
import model.status.StatusEffect;
import model.status.damage.DamageStatusAction;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.PrimitiveChange;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import view.ChoiceDialog;
import view.HelpRegistryFactory;
import view.KeySet;
import view.MapFileReader;
import view.MenuAction;
import view.MenuBasic;
import view.MenuDetailed;
import view.MenuItem;
import view.MenuRunnerFactory;
import view.MessageRenderer;
import view.PixelCoord;
import view.PositionalHelpMenu;
import view.PositionalHelpRegistry;
import view.ReadMessage;
import view.Renderer;
import view.RendererHolder;
import view.SizedRenderer;
import view.TextDrawer;
import view.UpdateThreadManager;
import view.WordRenderer;
import view.hub.HubScreen;
import view.mapviewer.animation.Animator;
import view.mapviewer.animation.MapAnimation;

public class MapViewer extends GamePanel implements BattleMap, RendererHolder, MapActionAcceptor {

	/**
	 * Coordinates the game thread with the update thread. The update thread calls
	 * updateThreadStart once at startup, letFrameProceed hands control to the game thread, and
	 * gameUpdate hands it back.
	 */
	private UpdateThreadManager updateThreadManager = new UpdateThreadManager();
	/**
	 * Runs mainLoop (or the resume sequence of the loading constructor) and calls stopPanel when
	 * that returns or is interrupted. atFinish interrupts it.
	 */
	private Thread updateThread;
	/**
	 * A single worker, so at most one AI computation runs at a time. shutdownNow in atFinish
	 * interrupts a running AI call.
	 */
	private ExecutorService aiThread = Executors.newSingleThreadExecutor();
    /**
     * Read by gameRender on the game thread every frame. Code on the update thread replaces the
     * reference rather than editing a shared list, then restores the saved reference afterwards.
     */
    private List<Renderer> nextDraws;
    /**
     * The map the player sees and the target of all delegated BattleMap calls. Undo navigation
     * replaces it, characterMover reverts it to a snapshot, and moveUnit swaps in a temporary copy
     * during animation.
     */
    private BattleMap seenMap;
    MapActionController maController;
    /**
     * Concurrent because the AI thread adds to it while the update thread polls it in mainLoop.
     */
    private Queue<MapAction> actionQueue = new ConcurrentLinkedQueue<>();
    public MapDisplayInfo display;
    /**
     * Frame counter incremented by gameUpdate. It wraps to 0 at 360000, so its values stay in
     * 0..359999.
     */
    private int updateStep = 0;
    private Cursor cursor;
    private String mapName;
    private GameFrame container;
    /**
     * Taken from the map file. When true and playerFaction wins, gameEndCheck saves with the
     * completion flag set.
     */
    private boolean saveCompletion;
    /**
     * Faction of the group at index 0 when the map is first built. It is compared against the
     * winner in gameEndCheck.
     */
    private Faction playerFaction;
    /**
     * Shown once, at the first player turn, then set to null. The loading constructor never sets
     * it, so resumed games show no start message.
     */
    private String startMsg;
    /**
     * The unit the player is currently directing, with its current location below. Both are null
     * when no unit is selected. Menu items clear them when the unit's turn ends.
     */
    private Unit commandedUnit;
    private Location commandedUnitLoc;
    /**
     * Each handler just leaves the cursor loop with its trigger key, so mainCursor's switch
     * decides what happens. keyDesc is the text shown in the key list.
     */
    private static Map<KeySet.Type, CursorAction> mainCursorKeys = new HashMap<>();
    /**
     * Built once in each constructor and reused for every CANCEL press in mainCursor.
     */
    private final MenuBasic<Boolean> endTurnMenu;

    static {
    	mainCursorKeys.put(KeySet.Type.CANCEL, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "end turn menu";
			}
    	});
    	mainCursorKeys.put(KeySet.Type.CONFIRM, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "unit menu";
			}
    	});
    	mainCursorKeys.put(KeySet.Type.SHIFT, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "sidebar help";
			}
    	});
    	mainCursorKeys.put(KeySet.Type.Q, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "undo menu";
			}
    	});
    }

	public Unit commandedUnit() {
		return commandedUnit;
	}

	public Location commandedUnitLoc() {
		return commandedUnitLoc;
	}

    /**
     * Keys accepted while choosing a destination in characterMover. As in mainCursorKeys, each
     * handler only exits with its key.
     */
    private static Map<KeySet.Type, CursorAction> charMoverKeys = new HashMap<>();
    /**
     * Keys accepted while aiming a single-target ability. The item's action loop interprets
     * CONFIRM, SHIFT and CANCEL.
     */
    private static Map<KeySet.Type, CursorAction> abilTargetKeys = new HashMap<>();
    static {
    	charMoverKeys.put(KeySet.Type.CONFIRM, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "move";
			}
    	});

    	charMoverKeys.put(KeySet.Type.SHIFT, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "sidebar help";
			}
    	});

    	charMoverKeys.put(KeySet.Type.CANCEL, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "cancel";
			}
    	});

    	abilTargetKeys.put(KeySet.Type.CONFIRM, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "target";
			}
    	});

    	abilTargetKeys.put(KeySet.Type.SHIFT, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "sidebar help";
			}
    	});

    	abilTargetKeys.put(KeySet.Type.CANCEL, new CursorAction() {
			@Override
			public void action(Cursor parent, KeySet.Type triggerKey) {
				parent.exit(triggerKey);
			}

			@Override
			public String keyDesc() {
				return "cancel";
			}
    	});


    }

    /**
     * Starts a new battle from a map file. The update thread is created early but started only on
     * the last line, after the map, controller, menus, cursor and draw list exist, because
     * mainLoop reads all of them.
     */
    public MapViewer(long period, String mapName, Dimension panelSize, GameFrame container) throws SAXException, IOException, ParserConfigurationException {
        super(period, (int)panelSize.getWidth(), (int)panelSize.getHeight());
        this.container = container;
        this.mapName = mapName;
        MapFileReader reader = new MapFileReader(mapName);
        // The map view gets four fifths of the panel width and the full height; a 1000-pixel-wide
        // panel gives an 800-pixel map area. The remaining strip holds the side panels.
        display = new MapDisplayInfo(this, new PixelCoord((int)panelSize.getWidth() * 4 / 5,
        		(int)panelSize.getHeight()), new PixelCoord(reader.getTileSize()), reader.getTileImages(),
        		reader.getTchMap());
        seenMap = ModelFactory.newMap(reader);
        keyboard = new KeyboardManager(this, KeySet.keySetMap);
        // The thread first waits its turn through updateThreadStart, then plays turns until
        // mainLoop returns. An interrupt ends the loop silently, and either way the panel is
        // stopped.
        updateThread = Executors.defaultThreadFactory().newThread(new Runnable() {
        	@Override
        	public void run() {
        		try {
        			updateThreadManager.updateThreadStart();
        			mainLoop();
        		} catch(InterruptedException ec) {

        		}
				MapViewer.this.stopPanel();
        	}
        });
        maController = ModelFactory.newActionController(seenMap);
        // Group 0's faction at load time is treated as the player's faction.
        playerFaction = seenMap.groupList().get(0).getFaction();
        // Routes model callbacks to this viewer so that their effects are animated on screen.
        seenMap.setCallbackMap(this);
        saveCompletion = reader.saveCompletions();
        startMsg = reader.getStartMsg();
        endTurnMenu = initEndTurnMenu();
        cursor = new Cursor(this);
        // The camera is centred on the starting tile before the cursor is placed there.
        display.centerOn(display.getAbsoluteTileCenter(reader.getCursorStart()));
        cursor.setLocation(reader.getCursorStart());
        nextDraws = display.standardRenderList();
        updateThread.start();
    }

    /**
     * Alternate constructor for loading a game in progress.
     */
    public MapViewer(long period, String mapName, Dimension panelSize, Element savedActionList, GameFrame container) throws SAXException, IOException, ParserConfigurationException {
        super(period, (int)panelSize.getWidth(), (int)panelSize.getHeight());
        this.container = container;
        this.mapName = mapName;
        MapFileReader reader = new MapFileReader(mapName);
        display = new MapDisplayInfo(this, new PixelCoord((int)panelSize.getWidth() * 4 / 5,
        		(int)panelSize.getHeight()), new PixelCoord(reader.getTileSize()), reader.getTileImages(),
        		reader.getTchMap());
        seenMap = ModelFactory.newMap(reader);
        keyboard = new KeyboardManager(this, KeySet.keySetMap);
        // The resumed game begins in the player's phase: mainCursor runs first, then player time
        // is closed, the game-end check runs, the turn is changed, and the normal mainLoop takes
        // over.
        updateThread = Executors.defaultThreadFactory().newThread(new Runnable() {
        	@Override
        	public void run() {
        		try {
        			updateThreadManager.updateThreadStart();
        			mainCursor();
        			// Matches mainLoop's order: the player's time is closed before the turn change
        			// is applied and recorded.
        			maController.accept(ModelFactory.endPlayerTime());
    				nextDraws = display.standardRenderList();
        			if(gameEndCheck() != null) {
        				return;
        			}
        			// The turn change is applied to this viewer, and so to seenMap, and then
        			// recorded in the controller, as mainLoop does.
        			ModelFactory.changeTurn().act(MapViewer.this);
        			maController.accept(ModelFactory.changeTurn());
        			mainLoop();
        		} catch(InterruptedException ec) {

        		}
				MapViewer.this.stopPanel();
        	}
        });
        maController = ModelFactory.newActionController(seenMap);
        playerFaction = seenMap.groupList().get(0).getFaction();
        // During replay, callbacks raised by the replayed actions land on the map itself rather
        // than on this viewer's animated handlers.
        seenMap.setCallbackMap(seenMap); //force on the initial map for loading save games

        SaveManager sm = new SaveManager(seenMap);
        // Each saved action is replayed through maController before the update thread starts, so
        // the player resumes on the resulting map.
        sm.loadActions(savedActionList, maController); //replays the saved actions onto the map

        // Once replay is done, the viewer takes back the callback role for live play.
        seenMap.setCallbackMap(this);

        saveCompletion = reader.saveCompletions();
        endTurnMenu = initEndTurnMenu();
        cursor = new Cursor(this);
        // Only the cursor is placed here; unlike the new-game constructor, the camera is not
        // centred on it.
        cursor.setLocation(reader.getCursorStart()); //TODO: fix camera after moving cursor
        nextDraws = display.standardRenderList();
        updateThread.start();
    }

    /**
     * Only enqueues the action. mainLoop applies and records queued actions on the update thread,
     * both while the AI runs and immediately after it finishes.
     */
    @Override
    public void accept(MapAction action) {
        actionQueue.add(action);
    }

    /**
     * Each pass checks for a winner, runs the AI on a copy while applying its queued actions to
     * the visible map, gives the player a turn if the AI stopped at a player group, and then
     * changes the turn. It returns when a faction has won. An interrupt ends it quietly, and any
     * other exception goes to ThreadProblemHandler.
     */
    private void mainLoop() {
    	try {
    		// Message box used only for the one-time start message, 400x100 at (120,40), growing
    		// down to its maximum.
    		ReadMessage rm = new ReadMessage(this, new Rectangle(120, 40, 400, 100), 4, MessageRenderer.GrowDir.DOWN_TO_MAX, TextDrawer.plainBlack(), TextDrawer.Align.left, true);
    		while(true) {
    			// create Map copy, create queue of actions, and run AI using the copy until done
    			if(gameEndCheck() != null) {
    				return;
    			}
    			// The AI plans on a copy, so seenMap changes only when queued actions are applied
    			// on this thread.
    			final BattleMap map = seenMap.copy();
    			final LinkedList<MapAction> malist = new LinkedList<>();
    			// Each AI action goes into malist, to be applied to the copy, and into
    			// actionQueue, to be shown on the visible map.
    			final MapActionAcceptor maa = new MapActionAcceptor() {
    				@Override
    				public void accept(MapAction action) {
    					malist.add(action);
    					MapViewer.this.accept(action); //this holds the MapAction so that we don't get any ConcurrentModificationException
    				}
    			};
    			// Repeatedly asks group 0 of the copy to move. While moveGroup returns true, that
    			// group's actions are applied to the copy and the turn is changed, both on the
    			// copy and, through the queue, for the visible map. The call returns true only
    			// when the copy reaches a winner; it returns false once moveGroup declines, which
    			// mainLoop takes as a player turn.
    			Callable<Boolean> aiCall = new Callable<Boolean>() {
    				@Override
    				public Boolean call() throws InterruptedException {
    					boolean done = false;
    					while (!done) {
        					done = !map.groupList().get(0).moveGroup(map, maa);
    						if (!done) {
    							// apply the AI group's actions to the copy
    							for (MapAction i : malist) {
    								// Applying the actions keeps the copy current, so the next
    								// group's decisions see this group's moves.
    								i.act(map);
    							}
    							malist.clear();
    							if(map.gameEndCheck() != null) {
    								break;
    							}
    							ModelFactory.changeTurn().act(map);
    							// Queued after this group's actions, so the visible map changes
    							// turn in the same order as the copy.
    							MapViewer.this.accept(ModelFactory.changeTurn());
    						}
    					}
						return !done;
    				}
    			};
    			Future<Boolean> actionWait = aiThread.submit(aiCall);
    			// wait until the ai thread is done...
    			while(!actionWait.isDone()) {
                    // At most one queued action is applied per frame, so each is animated between
                    // frames. The controller records it before act applies it.
                    if(!actionQueue.isEmpty()) {
                        MapAction action = actionQueue.poll();
                        maController.accept(action);
                        action.act(this);
                    }
    				// Yields one frame so the game thread can render and read input while the AI
    				// keeps working.
    				letFrameProceed();
    			}

    			//... then empty the last actions in the queue
                while(!actionQueue.isEmpty()) {
                    MapAction action = actionQueue.poll();
                    maController.accept(action);
                    action.act(this);
                }

                // A false result means the AI stopped at a group it would not move. The second
                // check skips the player turn if the visible map has already been won.
                if(!actionWait.get() && seenMap.gameEndCheck() == null) { // this implies that there are player-controlled units to move in that group
                	// startPlayerTime and endPlayerTime bracket the player's commands in the
                	// controller's record.
                	maController.accept(ModelFactory.startPlayerTime());
                    if(startMsg != null && startMsg.length() > 0)
                    {
                    	// Shown over the current draw list before the cursor first appears.
                    	rm.readText(getDraws(), startMsg);
                        startMsg = null;
                    }

                    mainCursor();

                    maController.accept(ModelFactory.endPlayerTime());

                    // Restores the plain map view after the player's menus.
                    nextDraws = display.standardRenderList();
                }
    			if(gameEndCheck() != null) {
    				return;
    			}
				// The turn change is applied to the visible map first and then recorded.
				ModelFactory.changeTurn().act(this);
				maController.accept(ModelFactory.changeTurn());
    		}
        } catch(InterruptedException e) {

        } catch (Exception e) {
            // Reports the failure to the shared handler. run then stops the panel because mainLoop
            // has returned.
            ThreadProblemHandler.instance.uncaughtException(Thread.currentThread(), e);
        }
    }


    /**
     * Lets the user move the cursor and click on tiles
     * Exits when the turn is passed and the next turn can begin.
     * @throws InterruptedException
     */
    private void mainCursor() throws InterruptedException {
    	// The cursor is inserted at index 2 of the standard list, so it draws after the first two
    	// renderers and under the rest.
    	List<Renderer> rens = display.standardRenderList();
    	rens.add(2, cursor.mapCursor);
        boolean retNow = false;
        while(true) {
            if(retNow) {
                break;
            }
            // The same list is drawn whether the cursor is still or moving. The returned key says
            // which handler ended the cursor loop.
            KeySet.Type pressedKey = cursor.doCursor(rens, rens, mainCursorKeys, null);

            switch(pressedKey) {
            case CANCEL:
            	// dialogue box asking if ready to pass turn, save game
            	retNow = endTurnMenu.call();
                break;
            // CONFIRM on a deploy tile opens the deploy menu. Otherwise it opens the unit menu,
            // but only if the tile's start unit belongs to group 0, the group this turn is for.
            case CONFIRM:
            	Tile t = seenMap.getTile(cursor.location());

            	// Deployability is checked for the faction at index 0 of the faction list.
            	if(t.getTerrain().canDeploy(seenMap.factionList().get(0))) {
        			deployMenu();
        		} else {
               		if(t.hasStartUnit() && t.getStartUnit().getGroup().equals(seenMap.groupList().get(0))) {
                		commandedUnit = t.getStartUnit();
                		commandedUnitLoc = cursor.location();
               			// pickUp takes the unit out of normal drawing, and putDynamic draws it at
               			// a pixel position, anchored one tile height below the tile's north-west
               			// corner.
               			display.getUnitRen().pickUp(commandedUnit.getUnitStats());

               			PixelCoord offset = display.getAbsoluteTileNW(cursor.location());
                		display.getUnitRen().putDynamic(commandedUnit, offset.width, offset.height + display.tileSize.height, Direction.S, true);
                		characterMenu(commandedUnitLoc);

                		// when the commanded unit is no longer needed
                		if(commandedUnit != null) {
                			// Runs only if no menu path already ended the unit's turn; those paths
                			// set commandedUnit to null.
                			display.getUnitRen().putDown(commandedUnit.getUnitStats());
                			commandedUnit = null;
                    		commandedUnitLoc = null;
                		}
                	}
            	}
                break;
            case SHIFT:
            	Tile t1 = seenMap.getTile(cursor.location());
            	// Help always covers the tile stats panel and adds the unit stats panel when the
            	// tile holds a start or end unit. The merged registries are each offset to their
            	// panel's position.
            	List<Pair<PixelCoord, PositionalHelpRegistry>> phrList =
            			new LinkedList<>();
            	phrList.add(new Pair<>(new PixelCoord(0, display.getTileStatsRen().yOffset()),
        				display.getTileStatsRen().helpRegistry));
            	if(t1.hasStartUnit() || t1.hasEndUnit()) {
            		StatsMenuRenderer statsRen = display.getStatsMenuRen();
                	phrList.add(new Pair<>(new PixelCoord(0,0), statsRen.help));
            	}
            	PositionalHelpMenu phmenu = new PositionalHelpMenu(new PixelCoord(display.panelSize.width, 0),
            			HelpRegistryFactory.mergeRegistry(phrList));
                phmenu.call(this, rens, new PixelCoord(0, 70), display.getKeyListRen());
                break;
            case Q:
				// Stays in this loop afterwards, on whatever map the undo menu left in seenMap.
				undoMenu();
            	break;
			default:
				break;
            }
        }
    }

    /**
     * Builds the menu shown on CANCEL, with Save, End Turn, Abort Mission and Cancel in that
     * order. Selecting End Turn returns true; Cancel and the cancel key return false. A help
     * renderer at (230,10), 400 pixels wide, grows down with the highlighted item's help text.
     */
    public MenuBasic<Boolean> initEndTurnMenu() {
    	MenuItem<Boolean> endTurnMenuSaveEntry = new MenuItem<Boolean>() {

			WordRenderer label;
			@Override
			public SizedRenderer label() {
				return label;
			}

			@Override
			public String stringLabel() {
				return "Save";
			}

			ReadMessage rm;
			{
				label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
				label.setText("Save");
				rm = new ReadMessage(MapViewer.this, new Rectangle(120, 200, 400, 200), 2, MessageRenderer.GrowDir.DOWN, TextDrawer.plainBlack(), TextDrawer.Align.center, false);
			}

			@Override
			public String help() {
				// Shows the current faction's turn one-based, so turnNumber 0 reads "Turn 1". It
				// then lists each faction whose win condition report is non-empty.
				StringBuilder sb = new StringBuilder();
				sb.append(seenMap.factionList().get(0).tag());
				sb.append(" Turn ");
				sb.append(seenMap.turnNumber() + 1);
				sb.append('\n');
				sb.append("Win conditions:\n");
				for(Faction i: seenMap.factionList()) {
					if(i.winCond().report().length() > 0) {
						sb.append(i.tag());
						sb.append(" - ");
						sb.append(i.winCond().report());
						sb.append('\n');
					}
				}
				return sb.toString();
			}

			@Override
			public List<String> addedHelpKeys() {
				return Collections.emptyList();
			}

			@Override
			public void action(MenuDetailed<? super Boolean> parent)
					throws InterruptedException {
				// The returned string describes the save result and is shown in the message box.
				// The menu stays open after saving.
				String resString = GameSaver.save(MapViewer.this, mapName, false);
				rm.readText(getDraws(), resString);
			}

			@Override
			public boolean usable() {
				return true;
			}

			@Override
			public void doOnHighlight() {

			}

			@Override
			public void doOnUnhighlight() {

			}

			@Override
			public void doOnStart() {

			}
    	};

    	MenuItem<Boolean> endTurnMenuEndTurnEntry = new MenuItem<Boolean>() {

			WordRenderer label;
    		{
				label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
    			label.setText("End Turn");
    		}

			@Override
			public SizedRenderer label() {
				return label;
			}

			@Override
			public String stringLabel() {
				return "End Turn";
			}

			@Override
			public String help() {
				// Explains why the item is disabled, or notes that ending now uses the map as
				// currently shown, depending on the controller's undo cursor position.
				if (!canEndTurn()) {
					return "Currently visible map is not in a legal turn-ending state.\n\n";
				}
				if (maController.currTurnActionsAfterCursor()) {
					return "Uses currently visible map.\n\n";
				}
				return "";
			}

			@Override
			public List<String> addedHelpKeys() {
				return Collections.emptyList();
			}

			@Override
			public boolean usable() {
				// While the visible map cannot end its turn, the entry is disabled. doOnStart
				// greys the label to match.
				return MapViewer.this.canEndTurn();
			}

			@Override
			public void action(MenuDetailed<? super Boolean> parent) {
				parent.exit(true);
			}

			@Override
			public void doOnHighlight() {

			}

			@Override
			public void doOnUnhighlight() {

			}

			@Override
			public void doOnStart() {
				if(MapViewer.this.canEndTurn()) {
					label.setStyle(TextDrawer.plainBlack());
				} else {
					// Same style as the enabled label, recoloured dark grey for the disabled
					// state.
					TextDrawer.StyleTrait style = TextDrawer.plainBlack();
					style.color = Color.DARK_GRAY;
					label.setStyle(style);
				}

			}

    	};

    	MenuItem<Boolean> endTurnMenuAbortMission = new MenuItem<Boolean>() {

			WordRenderer label;
    		{
				label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
    			label.setText("Abort Mission");
    		}

			@Override
			public SizedRenderer label() {
				return label;
			}

			@Override
			public String stringLabel() {
				return "Abort Mission";
			}

			@Override
			public String help() {
				return "Abandon the mission; does not save game";
			}

			@Override
			public List<String> addedHelpKeys() {
				return Collections.emptyList();
			}

			@Override
			public boolean usable() {
				return true;
			}

			@Override
			public void action(MenuDetailed<? super Boolean> parent) throws InterruptedException {
                // Asks for confirmation first. The default choice is index 0, "No", so an
                // accidental confirm does not leave the battle.
                ChoiceDialog cd = new ChoiceDialog(MapViewer.this, new Rectangle(120, 100, 400, 100), MessageRenderer.GrowDir.DOWN, TextDrawer.plainBlack());
                List<String> optionList = new LinkedList<>();
                optionList.add("No"); //Go back
                optionList.add("Yes"); //Exit to the hub screen
                String answer = cd.showChoice(getDraws(), "Really quit to the school map?", optionList, 0);

                if("Yes".equals(answer)) {
                    try {
                        // Leaving hands the frame to a new HubScreen for this map. A failure to
                        // build it is logged and stops this panel.
                        HubScreen gp = new HubScreen(getPeriod(), getPreferredSize(), container, mapName);
                        GamePanel.handoff(container, MapViewer.this, gp);
                    } catch (ParserConfigurationException e) {
            			Log.log.log(java.util.logging.Level.SEVERE, "Quit battle failure: ", e);
    					MapViewer.this.stopPanel();
                    } catch (SAXException e) {
            			Log.log.log(java.util.logging.Level.SEVERE, "Quit battle failure: ", e);
						MapViewer.this.stopPanel();
                    } catch (IOException e) {
            			Log.log.log(java.util.logging.Level.SEVERE, "Quit battle failure: ", e);
						MapViewer.this.stopPanel();
                    }
                }

			}

			@Override
			public void doOnHighlight() {

			}

			@Override
			public void doOnUnhighlight() {

			}

			@Override
			public void doOnStart() {

			}

		};

		MenuItem<Boolean> endTurnMenuCancelEntry = new MenuItem<Boolean>() {

			WordRenderer label;

			{
				label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
				label.setText("Cancel");
			}

			@Override
			public SizedRenderer label() {
				return label;
			}

			@Override
			public String stringLabel() {
				return "Cancel";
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
			public boolean usable() {
				return true;
			}

			@Override
			public void action(MenuDetailed<? super Boolean> parent) {
				// Returns false, so mainCursor keeps the player's turn going.
				parent.exit(false);
			}

			@Override
			public void doOnHighlight() {

			}

			@Override
			public void doOnUnhighlight() {

			}

			@Override
			public void doOnStart() {

			}

		};

		List<MenuItem<? extends Boolean>> endTurnMenuItems = new ArrayList<>();
    	endTurnMenuItems.add(endTurnMenuSaveEntry);
    	endTurnMenuItems.add(endTurnMenuEndTurnEntry);
		endTurnMenuItems.add(endTurnMenuAbortMission);
    	endTurnMenuItems.add(endTurnMenuCancelEntry);

		List<Renderer> rens = display.standardRenderList();
		StringBuilder objectives = new StringBuilder();
		Faction currFaction = seenMap.factionList().get(0);
		if (currFaction.winCond().report().length() > 0) {
			objectives.append(currFaction.tag() + " win:\n ");
			objectives.append(currFaction.winCond().report() + "\n");
		}

		for (Faction i: factionList()) {
			if (i.winCond().report().length() > 0 && !i.equals(currFaction)) {
				objectives.append(i.tag() + " win:\n ");
				objectives.append(i.winCond().report() + "\n");
			}
		}

		Rectangle helpFootprint = new Rectangle(230, 10, 400, 0);
		MessageRenderer helpRen = new MessageRenderer(this, helpFootprint,
				Integer.MAX_VALUE, MessageRenderer.GrowDir.DOWN, TextDrawer.plainIndent());
		rens.add(helpRen);

		MenuRunnerFactory<Boolean> fact = new MenuRunnerFactory<>();
		// The cancel key behaves like the Cancel entry, through exitAction(false). The initial
		// highlight is index 0, Save.
		MenuBasic<Boolean> ret = fact.menuRunnerWithHelp(this, endTurnMenuItems, rens, fact.exitAction(false), helpRen, 0);
    	// Moves the menu to (10,10) from its default position.
    	ret.transform(10, 10);
		ret.setKeyListAcceptor(display.getKeyListRen());
		return ret;
    }

	/**
	 * Builds a menu of all undeployed units. unitList is filled in the same order as itemList, so
	 * the selected position indexes the chosen unit. selectedPos sets the initial highlight, so a
	 * rebuilt menu keeps the player's place.
	 */
	private MenuBasic<Unit> genDeployUnitlist(int selectedPos) {
		//--Unit selection menu items--
		final ArrayList<Unit> unitList = new ArrayList<>();
		ArrayList<MenuItem<? extends Unit>> itemList = new ArrayList<>();
		for(Unit u : undeployedUnits()) {
			unitList.add(u);
			itemList.add(new MenuItem<Unit>() {

				WordRenderer label;
				{
					label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
					label.setText(u.getName());
				}

				@Override
				public SizedRenderer label() {
					return label;
				}

				@Override
				public String stringLabel() {
					return u.getName();
				}

				@Override
				public boolean usable() {
					return true;
				}

				// Highlighting selects the unit: it releases the previous preview, makes this unit
				// commandedUnit at the cursor's tile, shows its move range and draws it there. By
				// the time action runs, commandedUnit is already the highlighted unit.
				@Override
				public void doOnHighlight() {
					if(commandedUnit != null) {
        				display.getUnitRen().putDown(commandedUnit.getUnitStats());
					}
					display.getStatsMenuRen().update(u, false);
					commandedUnit = u;
					commandedUnitLoc = cursor.location();
					display.getMoveRangeRen().setUnit(commandedUnit, commandedUnitLoc);
        			display.getUnitRen().pickUp(commandedUnit.getUnitStats());

        			PixelCoord cuOffset = display.getAbsoluteTileNW(commandedUnitLoc);
					display.getUnitRen().putDynamic(commandedUnit, cuOffset.width, cuOffset.height + display.tileSize.height, Direction.S, true);
				}

				@Override
				public void doOnUnhighlight() {

				}

				@Override
				public void doOnStart() {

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
				public void action(MenuDetailed<? super Unit> parent) {
					// Returns the unit at the highlighted index; unitList and itemList share
					// indexes.
					parent.exit(unitList.get(parent.getSelectedPos()));
				}

			});
		}

		MenuAction<Unit> doOnCancel = new MenuAction<Unit>() {
			@Override
			public String keyDesc() {
				return "exit menu";
			}

			// Clears the preview and the selection, then returns null, which makes deployMenu
			// return false.
			@Override
			public void action(MenuDetailed<? super Unit> parent) {
				if (commandedUnit != null) {
    				display.getUnitRen().putDown(commandedUnit.getUnitStats());
    			}
    			commandedUnit = null;
    			commandedUnitLoc = null;
				display.getStatsMenuRen().update(null, false);
				parent.exit(null);
			}
		};

		MenuAction<Unit> doOnShift = new MenuAction<Unit>() {

			@Override
			public String keyDesc() {
				return "sidebar help";
			}

			@Override
			public void action(MenuDetailed<? super Unit> parent) throws InterruptedException {
				StatsMenuRenderer statsRen = display.getStatsMenuRen();
				PositionalHelpMenu phmenu = new PositionalHelpMenu(new PixelCoord(display.panelSize.width, 0),
						statsRen.help);
				phmenu.call(MapViewer.this, parent.getDraws(), new PixelCoord(0, 50), display.getKeyListRen());
			}

		};

		List<Renderer> rens = display.standardRenderList();
		MenuRunnerFactory<Unit> fact = new MenuRunnerFactory<>();
		return fact.menuRunnerWithShift(this, itemList, rens, doOnCancel, doOnShift, selectedPos);
	}

	/**
	 * Opens the deploy menu and displays deployable, yet-undeployed units
	 * Returns false if no unit was chosen
	 * Returns true once a chosen unit has been moved and its turn ended
	 */
	private boolean deployMenu() throws InterruptedException {
		int selected = 0;
		while(true) {
			MenuBasic<Unit> unitList = genDeployUnitlist(selected);
			MenuPlacement.placeMenu(display, cursor.location(), unitList);
			unitList.setKeyListAcceptor(display.getKeyListRen());
			// When a unit is chosen, commandedUnit is already set by its highlight, so
			// characterMover can run directly.
			Unit chosen = unitList.call();
			if(chosen == null) {
				return false;
			}
			// True means the unit's turn ended, so deploying is finished. False means the player
			// backed out, and the list reopens.
			if(characterMover()) {
				return true;
			}
			// The rebuilt list keeps the previously highlighted position.
			selected = unitList.getSelectedPos();
		}
	}

	/**
	 * Move the character: uses the cursor.
	 * Returns true to force ending the unit's turn
	 * Returns false otherwise, with the cursor back on the unit's starting location
	 * @throws InterruptedException
	 */
	private boolean characterMover() throws InterruptedException {
		List<Renderer> rens = display.standardRenderList();
		// Both renderers are inserted at index 2. [a,b,c] becomes [a,b,cursor,c] and then
		// [a,b,range,cursor,c], so the cursor draws over the move range.
		rens.add(2, cursor.mapCursor);
		display.getMoveRangeRen().setUnit(commandedUnit, commandedUnitLoc);
		rens.add(2, display.getMoveRangeRen());
		while(true) {
			// Snapshot taken before any move. It is restored if the player backs out of the unit
			// menu after moving.
			BattleMap mapCopy = seenMap.copy();
			mapCopy.setCallbackMap(this);
			KeySet.Type retKey = cursor.doCursor(rens, rens, charMoverKeys, null);
			Location startLoc = commandedUnitLoc;
			switch(retKey) {
				case CONFIRM:
					// Offset from start to cursor, as the path tracker expects. A start of (3,4)
					// and a cursor at (5,4) give (2,0).
					Location relLoc = cursor.location().subtractLocation(startLoc);
					//check if cursor needs to move & if move is legal
					if(!cursor.location().equals(commandedUnitLoc)
							&& getPaths(commandedUnitLoc).hasPath(relLoc, getSatisfiedTasks(), new Condition.SatisfyInfo(commandedUnit.getUnitStats()), commandedUnit.getMove(getSatisfiedTasks()))
							&& seenMap.getTile(cursor.location()).canEndOn(commandedUnit, getSatisfiedTasks())) {
						// Animates the move and applies it to seenMap; commandedUnit is refreshed
						// inside moveUnit.
						moveUnitTo(commandedUnit.getUnitStats(), startLoc, cursor.location());
						commandedUnitLoc = cursor.location();
						// Stepping onto a retreat tile records a plain move, with no ability, and
						// ends control at once without opening the unit menu.
						if(seenMap.getTile(cursor.location()).canRetreat(seenMap.factionList().get(0))) {
							maController.accept(ModelFactory.moveAutoTarget(commandedUnit.getUnitStats(), startLoc, commandedUnitLoc, null));
            				display.getUnitRen().putDown(commandedUnit.getUnitStats());
							return true;
						}
						// Since commandedUnitLoc now differs from startLoc, this menu offers
						// abilities and End Here instead of Move.
						boolean retVal = characterMenu(startLoc);
						if(retVal) {
							return true; // if some unit movement has been done we assume end-of-unit-turn
						}
						// Backing out: the pre-move snapshot replaces seenMap, and the unit object
						// is re-read from it so the unit stands at its start tile.
						seenMap = mapCopy;
						display.getUnitRen().putDown(commandedUnit.getUnitStats());
						// putDown then pickUp resets the dynamic sprite before it is redrawn at
						// the start tile.
						display.getUnitRen().pickUp(commandedUnit.getUnitStats());
						commandedUnit = mapCopy.updateUnit(commandedUnit.getUnitStats());
						PixelCoord cuOffset = display.getAbsoluteTileNW(startLoc);
						display.getUnitRen().putDynamic(commandedUnit, cuOffset.width, cuOffset.height + display.tileSize.height, Direction.S, true);
						commandedUnitLoc = startLoc; //user explicitly canceled, so still under player control
						//move cursor back
						cursor.setLocation(startLoc);
						return false;
					}
					break;

				case CANCEL:
					// Cancelling leaves the unit where it was; only the cursor returns.
					cursor.setLocation(startLoc);
        			return false;

				case SHIFT:
                	Tile t = seenMap.getTile(cursor.location());
                	List<Pair<PixelCoord, PositionalHelpRegistry>> phrList =
                			new LinkedList<>();
                	phrList.add(new Pair<>(new PixelCoord(0, display.getTileStatsRen().yOffset()),
            				display.getTileStatsRen().helpRegistry));
                	// The start location counts too, because the unit being moved is drawn there
                	// dynamically.
                	if(t.hasStartUnit() || t.hasEndUnit()
                			|| startLoc.equals(cursor.location())) {
                		StatsMenuRenderer statsRen = display.getStatsMenuRen();
                    	phrList.add(new Pair<>(new PixelCoord(0,0), statsRen.help));
                	}
                	PositionalHelpMenu phmenu = new PositionalHelpMenu(new PixelCoord(display.panelSize.width, 0),
                			HelpRegistryFactory.mergeRegistry(phrList));
                    phmenu.call(this, rens, new PixelCoord(0, 70), display.getKeyListRen());
                    break;
				default:
					break;
			}
		}
	}

	/**
	 * Opens the unit menu
	 * Returns true if the end of the unit's turn was reached (ie, attack)
	 * returns false otherwise (ie, cursor wait)
	 * @throws InterruptedException
	 */
	private boolean characterMenu(Location unitStartLocation) throws InterruptedException {
		final Location startLoc = unitStartLocation;
		List<MenuItem<? extends Boolean>> menuItems = new LinkedList<>();
		// A unit still on its start tile gets Move followed by its abilities. A unit that has
		// moved gets its abilities followed by End Here.
		if(startLoc.equals(commandedUnitLoc))
		{
			menuItems.add(new MenuItem<Boolean>() {
				WordRenderer label;
				{
					label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
					label.setText("Move");
				}
				@Override
				public SizedRenderer label() {
					return label;
				}

				@Override
				public String stringLabel() {
					return "Move";
				}

				@Override
				public void action(MenuDetailed<? super Boolean> parent) throws InterruptedException {
					// After a move whose sub-menu ended the turn, this menu closes with true as
					// well. After a cancelled move, the menu stays open with refreshed stats.
					if(characterMover()) {
						parent.exit(true); // return true to facilitate nested case
					} else {
    					if (commandedUnit != null) {
							display.getStatsMenuRen().update(commandedUnit, false);
    					}
					}
				}

				@Override
				public boolean usable() {
					return true;
				}

				@Override
				public void doOnHighlight() {

				}

				@Override
				public void doOnUnhighlight() {

				}

				@Override
				public void doOnStart() {

				}

				@Override
				public String help() {
					return "";
				}

				@Override
				public List<String> addedHelpKeys() {
					return Collections.emptyList();
				}
			});

			addAbilitiesToMenu(menuItems, startLoc);

		} else {
			addAbilitiesToMenu(menuItems, startLoc);


			menuItems.add(new MenuItem<Boolean>() {
				WordRenderer label;
				{
					label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
					label.setText("End Here");
				}

				@Override
				public SizedRenderer label() {
					return label;
				}

				@Override
				public String stringLabel() {
					return "End Here";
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
				public boolean usable() {
					return true;
				}

				@Override
				public void action(MenuDetailed<? super Boolean> parent) {
					// Records a plain move from startLoc to the current tile, ends the unit's turn
					// in the model, releases the sprite, and clears the selection.
					maController.accept(ModelFactory.moveAutoTarget(commandedUnit.getUnitStats(), startLoc, commandedUnitLoc, null));
					endUnitTurn(commandedUnit.getUnitStats());
            		display.getUnitRen().putDown(commandedUnit.getUnitStats());
					commandedUnit = null;
					parent.exit(true);
				}

				@Override
				public void doOnHighlight() {

				}

				@Override
				public void doOnUnhighlight() {

				}

				@Override
				public void doOnStart() {

				}

			});
		}

		List<Renderer> rens = display.standardRenderList();
		// Adds the ability range renderer so that highlighted auto abilities can preview their
		// area.
		rens.add(2, display.getAbilRangeRen());

		Rectangle helpFootprint = new Rectangle(0, 0, 400, 0);
		// placeHelp positions the 400-pixel-wide footprint relative to the unit's tile. The
		// message renderer then grows it downward.
		MenuPlacement.placeHelp(display, commandedUnitLoc, helpFootprint);
		MessageRenderer helpRen = new MessageRenderer(this, helpFootprint,
				Integer.MAX_VALUE, MessageRenderer.GrowDir.DOWN, TextDrawer.plainIndent());
		rens.add(helpRen);

		MenuRunnerFactory<Boolean> menuFact = new MenuRunnerFactory<>();
		// The cancel key returns false, so callers keep control of the unit.
		MenuBasic<Boolean> menu = menuFact.menuRunnerWithHelp(this, menuItems, rens, menuFact.exitAction(false), helpRen, 0);
		MenuPlacement.placeMenu(display, commandedUnitLoc, menu);
		menu.setKeyListAcceptor(display.getKeyListRen());
		return menu.call();
	}

	//ability related things for character menu
	private void addAbilitiesToMenu(List<MenuItem<? extends Boolean>> items, Location unitStartLocation) {
		final Location startLoc = unitStartLocation;
		for(Ability i: commandedUnit.abilities()) {
			if (i.targType() == Ability.TargetType.singleLoc) {
				@SuppressWarnings("unchecked")
				final SingleTargetAbility<Tile> abil = (SingleTargetAbility<Tile>) i;
				final AbilityTargeter<Tile> targeter = abil.setUpTargeting(this, commandedUnit,
						commandedUnitLoc, startLoc);

				List<Renderer> drawStationary = display.standardRenderList();
				drawStationary.add(2, display.getAbilRangeRen());
				drawStationary.add(2, cursor.targetCursor);
				// Both lists are the same object, so the cursor draws the same renderers whether
				// moving or still.
				final List<Renderer> drawMoving = drawStationary;
				items.add(new MenuItem<Boolean>() {


		    		// Field initializers run in order. The style is greyed before the label is
		    		// built from it, so the label's colour reflects usable() at the moment the
		    		// menu opens.
		    		TextDrawer.StyleTrait style = TextDrawer.plainBlack();

					{
						if (!usable()) {
							style.color = Color.DARK_GRAY;
						}
					}

					WordRenderer label = new WordRenderer(MapViewer.this, style);
					{
						label.setText(abil.name());
					}

					@Override
					public SizedRenderer label() {
						return label;
					}

					@Override
					public String stringLabel() {
						return abil.name();
					}

					@Override
					public void action(MenuDetailed<? super Boolean> parent) throws InterruptedException {
						// Both renderers show the targeter while aiming. Every exit path sets them
						// back to null.
						display.getUnitRen().setTargeter(targeter);
						display.getAbilRangeRen().setTargeter(targeter);
						while(true) {
							KeySet.Type a = cursor.doCursor(drawStationary, drawMoving, abilTargetKeys, targeter);
							// Confirm is ignored unless the tile is in range and targetable, and
							// the loop keeps aiming.
							if(a == KeySet.Type.CONFIRM
									&& targeter.inRange(cursor.location())
									&& targeter.canTarget(seenMap.getTile(cursor.location()))) {
								display.getUnitRen().setTargeter(null);
								display.getAbilRangeRen().setTargeter(null);
								// The target is set and the ability activated before the action is
								// recorded, and the unit's turn ends only after recording.
								targeter.setUpTarget(seenMap.getTile(cursor.location()));
								targeter.activate();
								MapAction tempMapAction = null;

								tempMapAction =	ModelFactory.moveSingleTargetLoc(commandedUnit.getUnitStats(), startLoc,
										commandedUnitLoc, abil, cursor.location());
								maController.accept(tempMapAction);
								display.getUnitRen().putDown(commandedUnit.getUnitStats());
								endUnitTurn(commandedUnit.getUnitStats());
								commandedUnit = null;
								// Exiting with true closes characterMenu with true as well, ending
								// this unit's control.
								parent.exit(true);
								return;
							} else if(a == KeySet.Type.SHIFT) {
		                    	Tile t = seenMap.getTile(cursor.location());
		                    	List<Pair<PixelCoord, PositionalHelpRegistry>> phrList =
		                    			new LinkedList<>();
		                    	// The help screen draws the current draw list plus the target
		                    	// cursor at index 2.
		                    	LinkedList<Renderer> rens = new LinkedList<Renderer>(nextDraws);
		        				rens.add(2, cursor.targetCursor);
		                    	phrList.add(new Pair<>(new PixelCoord(0, display.getTileStatsRen().yOffset()),
		                				display.getTileStatsRen().helpRegistry));
		                    	if(t.hasStartUnit() || t.hasEndUnit()
		                    			|| startLoc.equals(cursor.location())) {
		                    		StatsMenuRenderer statsRen = display.getStatsMenuRen();
		                        	phrList.add(new Pair<>(new PixelCoord(0,0), statsRen.help));
		                    	}
		                    	PositionalHelpMenu phmenu = new PositionalHelpMenu(new PixelCoord(display.panelSize.width, 0),
		                    			HelpRegistryFactory.mergeRegistry(phrList));
		                        phmenu.call(MapViewer.this, rens, new PixelCoord(0, 50), display.getKeyListRen());
							} else if(a == KeySet.Type.CANCEL) {
								// CANCEL leaves aiming and returns to the unit menu.
								break;
							}
						}
						display.getUnitRen().setTargeter(null);
						display.getAbilRangeRen().setTargeter(null);
						display.getStatsMenuRen().update(commandedUnit, false);
					}

					@Override
					public boolean usable() {
						// Disabled when the targeter cannot be used here, or when the cursor is on
						// startLoc and that tile already has an end unit.
						if (targeter.canUseHere(getSatisfiedTasks())
								&& (!seenMap.getTile(cursor.location()).hasEndUnit()
								|| !startLoc.equals(cursor.location()))) {
							return true;
						}
						return false;
					}

					@Override
					public void doOnHighlight() {

					}

					@Override
					public void doOnUnhighlight() {

					}

					@Override
					public void doOnStart() {

					}

					@Override
					public String help() {
						return abil.name() + ": " + abil.help();
					}

					@Override
					public List<String> addedHelpKeys() {
						return Collections.emptyList();
					}
				});
			}
			else if (i.targType() == Ability.TargetType.singleUnit) {

				@SuppressWarnings("unchecked")
				final SingleTargetAbility<Unit> abil = (SingleTargetAbility<Unit>) i;
				final AbilityTargeter<Unit> targeter = abil.setUpTargeting(this, commandedUnit,
						commandedUnitLoc, startLoc);

				List<Renderer> drawStationary = display.standardRenderList();
				drawStationary.add(2, display.getAbilRangeRen());
				drawStationary.add(2, cursor.targetCursor);
				final List<Renderer> drawMoving = drawStationary;
				items.add(new MenuItem<Boolean>() {

		    		TextDrawer.StyleTrait style = TextDrawer.plainBlack();

					{
						if (!usable()) {
							style.color = Color.DARK_GRAY;
						}
					}

					WordRenderer label = new WordRenderer(MapViewer.this, style);
					{
						label.setText(abil.name());
					}

					@Override
					public SizedRenderer label() {
						return label;
					}

					@Override
					public String stringLabel() {
						return abil.name();
					}

					@Override
					public void action(MenuDetailed<? super Boolean> parent) throws InterruptedException {
						display.getUnitRen().setTargeter(targeter);
						display.getAbilRangeRen().setTargeter(targeter);
						doLoop: while(true) {
							KeySet.Type a = cursor.doCursor(drawStationary, drawMoving, abilTargetKeys, targeter);
							// Here only range is checked on confirm; targetability is checked per
							// unit below.
							if(a == KeySet.Type.CONFIRM && targeter.inRange(cursor.location())) {
								Tile t = getTile(cursor.location());
								Unit targUnit;

								// both units on the tile can be targeted: let the player choose
								if(t.hasStartUnit() && targeter.canTarget(t.getStartUnit())
										&& t.hasEndUnit() && targeter.canTarget(t.getEndUnit())) {
									LinkedList<MenuItem<? extends Unit>> unitSelectList = new LinkedList<>();
									final Unit topUnit = getTile(cursor.location()).getStartUnit();
									final Unit bottomUnit = getTile(cursor.location()).getEndUnit();
									List<Renderer> unitSelectDraw = display.standardRenderList();
									unitSelectDraw.add(2, cursor.targetCursor);
									unitSelectList.add(new MenuItem<Unit>() {

										WordRenderer label;
										{
											label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
											label.setText(topUnit.getName());
										}

				                		@Override
				                		public SizedRenderer label() {
				                			return label;
				                		}

				                		@Override
				                		public String stringLabel() {
				                			return topUnit.getName();
				                		}

				                		@Override
				                		public void action(MenuDetailed<? super Unit> parent) {
				                			parent.exit(topUnit);
				                		}

				                		@Override
				                		public void doOnHighlight() {
				                			// Highlighting previews this unit as the target;
				                			// unhighlighting releases its sprite.
				                			display.getStatsMenuRen().update(topUnit, false);
				                			display.getUnitRen().pickUp(topUnit.getUnitStats());
				                			targeter.setUpTarget(topUnit);
				                		}

				                		@Override
				                		public void doOnUnhighlight() {
				                			display.getUnitRen().putDown(topUnit.getUnitStats());
				                		}

				                		@Override
				                		public void doOnStart() {

				                		}

										@Override
										public boolean usable() {
											return true;
										}

										@Override
										public String help() {
											return "";
										}

										@Override
										public List<String> addedHelpKeys() {
											return Collections.emptyList();
										}

									}); // topUnit
									unitSelectList.add(new MenuItem<Unit>() {

										WordRenderer label;
										{
											label = new WordRenderer(MapViewer.this, TextDrawer.plainBlack());
											label.setText(bottomUnit.getName());
										}

				                		@Override
				                		public SizedRenderer label() {
				                			return label;
				                		}

				                		@Override
				                		public String stringLabel() {
				                			return bottomUnit.getName();
				                		}

				                		@Override
				                		public void action(MenuDetailed<? super Unit> parent) {
				                			parent.exit(bottomUnit);
				                		}

				                		@Override
				                		public void doOnHighlight() {
				                			display.getStatsMenuRen().update(bottomUnit, false);
				                			display.getUnitRen().pickUp(bottomUnit.getUnitStats());
				                			targeter.setUpTarget(bottomUnit);
				                		}

				                		@Override
				                		public void doOnUnhighlight() {
				                			display.getUnitRen().putDown(bottomUnit.getUnitStats());
				                		}

				                		@Override
				                		public void doOnStart() {

				                		}

										@Override
										public boolean usable() {
											return true;
										}

										@Override
										public String help() {
											return "";
										}

										@Override
										public List<String> addedHelpKeys() {
											return Collections.emptyList();
										}

									}); // bottomUnit
									MenuRunnerFactory<Unit> chooseUnitFact = new MenuRunnerFactory<>();
									MenuBasic<Unit> chooseUnit = chooseUnitFact.menuRunner(MapViewer.this,
											unitSelectList, unitSelectDraw, chooseUnitFact.exitAction(null), 0);
									chooseUnit.setKeyListAcceptor(display.getKeyListRen());
									targUnit = chooseUnit.call();
									if(targUnit == null) {
										continue doLoop;
									}
								} else if(t.hasStartUnit() && targeter.canTarget(t.getStartUnit())) {
									targUnit = t.getStartUnit();
								} else if(t.hasEndUnit() && targeter.canTarget(t.getEndUnit())) {
									targUnit = t.getEndUnit();
								} else {
									// No unit on the tile can be targeted, so aiming continues.
									continue doLoop;
								}
								display.getUnitRen().setTargeter(null);
								display.getAbilRangeRen().setTargeter(null);
								// Sets the final target again, since highlighting in the chooser
								// may have left the other unit set.
								targeter.setUpTarget(targUnit);
								targeter.activate();
								MapAction tempMapAction = null;

								tempMapAction =	ModelFactory.moveSingleTargetUnit(commandedUnit.getUnitStats(), startLoc, commandedUnitLoc, abil,
										targUnit.getUnitStats());
								maController.accept(tempMapAction);
								display.getUnitRen().putDown(commandedUnit.getUnitStats());
								endUnitTurn(commandedUnit.getUnitStats());
								commandedUnit = null;
								parent.exit(true);
								return;
							} else if(a == KeySet.Type.SHIFT) {
		                    	Tile t = seenMap.getTile(cursor.location());
		                    	List<Pair<PixelCoord, PositionalHelpRegistry>> phrList =
		                    			new LinkedList<>();
		                    	LinkedList<Renderer> rens = new LinkedList<Renderer>(nextDraws);
		        				rens.add(2, cursor.targetCursor);
		                    	phrList.add(new Pair<>(new PixelCoord(0, display.getTileStatsRen().yOffset()),
		                				display.getTileStatsRen().helpRegistry));
		                    	if(t.hasStartUnit() || t.hasEndUnit()
		                    			|| startLoc.equals(cursor.location())) {
		                    		StatsMenuRenderer statsRen = display.getStatsMenuRen();
		                        	phrList.add(new Pair<>(new PixelCoord(0,0), statsRen.help));
		                    	}
		                    	PositionalHelpMenu phmenu = new PositionalHelpMenu(new PixelCoord(display.panelSize.width, 0),
		                    			HelpRegistryFactory.mergeRegistry(phrList));
		                        phmenu.call(MapViewer.this, rens, new PixelCoord(0, 50), display.getKeyListRen());
							} else if(a == KeySet.Type.CANCEL) {
								break;
							}
						}
						display.getUnitRen().setTargeter(null);
						display.getAbilRangeRen().setTargeter(null);
						display.getStatsMenuRen().update(commandedUnit, false);
					}

					@Override
					public boolean usable() {
						if (targeter.canUseHere(getSatisfiedTasks())
								&& (!seenMap.getTile(cursor.location()).hasEndUnit()
								|| !startLoc.equals(cursor.location()))) {
							return true;
						}
						return false;
					}

					@Override
					public void doOnHighlight() {

					}

					@Override
					public void doOnUnhighlight() {

					}

					@Override
					public void doOnStart() {

					}

					@Override
					public String help() {
						return abil.name() + ": " + abil.help();
					}

					@Override
					public List<String> addedHelpKeys() {
						return Collections.emptyList();
					}
				});
			}
			else if (i.targType() == Ability.TargetType.auto) {

				// Automatic abilities need no aiming: choosing the item activates and records them
				// at once.
				final AutoTargetAbility abil = (AutoTargetAbility) i;
				final AutoAbilityTargeter targeter = abil.setUpTargeting(this, commandedUnit,
						commandedUnitLoc, startLoc);
				items.add(new MenuItem<Boolean>() {

		    		TextDrawer.StyleTrait style = TextDrawer.plainBlack();

					{
						if (!usable()) {
							style.color = Color.DARK_GRAY;
						}
					}

					WordRenderer label = new WordRenderer(MapViewer.this, style);
					{
						label.setText(abil.name());
					}

					@Override
					public SizedRenderer label() {
						return label;
					}

					@Override
					public String stringLabel() {
						return abil.name();
					}

					@Override
					public void action(MenuDetailed<? super Boolean> parent) {
						display.getUnitRen().setTargeter(null);
						display.getAbilRangeRen().setTargeter(null);
						targeter.activate();
						MapAction tempMapAction = null;

						//TODO: fix cursor target, and then remove this if-else
						tempMapAction =	ModelFactory.moveAutoTarget(commandedUnit.getUnitStats(), startLoc, commandedUnitLoc, abil);
						maController.accept(tempMapAction);
						// A unit that has not moved is removed and placed back as an end unit on
						// its own tile.
						if (commandedUnitLoc.equals(startLoc)) {
							seenMap.removeUnit(commandedUnit.getUnitStats());
							seenMap.placeEndUnit(commandedUnit, commandedUnitLoc, startLoc);
						}
						display.getUnitRen().putDown(commandedUnit.getUnitStats());
						// Drawing at the unit's tile is resumed after the sprite is released.
						display.getUnitRen().resumeDrawing(commandedUnitLoc);
						endUnitTurn(commandedUnit.getUnitStats());
						commandedUnit = null;
						parent.exit(true);
					}

					@Override
					public boolean usable() {
						if (targeter.canUseHere(getSatisfiedTasks())
								&& (!seenMap.getTile(cursor.location()).hasEndUnit()
								|| !startLoc.equals(cursor.location()))) {
							return true;
						}
						return false;
					}

					@Override
					public void doOnHighlight() {
						// The area preview appears only while the ability is usable here and is
						// cleared on unhighlight.
						if(targeter.canUseHere(getSatisfiedTasks())) {
							display.getUnitRen().setTargeter(targeter);
							display.getAbilRangeRen().setTargeter(targeter);
						}
					}

					@Override
					public void doOnUnhighlight() {
						display.getUnitRen().setTargeter(null);
						display.getAbilRangeRen().setTargeter(null);
					}

					@Override
					public void doOnStart() {

					}

					@Override
					public String help() {
						return abil.name() + ": " + abil.help();
					}

					@Override
					public List<String> addedHelpKeys() {
						return Collections.emptyList();
					}
				});
			}
		}
	}



	/**
	 * Lets the player step through and rearrange the recorded actions.
	 */
	private void undoMenu() throws InterruptedException {
		// The draw list is saved and restored at exit, so the caller's view returns unchanged.
		List<Renderer> oldDrawList = nextDraws;
        nextDraws = display.standardRenderList();
        // Gives the undo queue renderer focus while this menu runs.
        display.getUndoQueueRen().hasFocus = true;
        StringBuilder sb = new StringBuilder();
        sb.append("Arrows: move earlier/later\n");
        sb.append(KeySet.getDesc(KeySet.Type.SHIFT));
        sb.append(": hold to rearrange actions with arrows\n");
        sb.append(KeySet.getDesc(KeySet.Type.CANCEL));
        sb.append(", ");
        sb.append(KeySet.getDesc(KeySet.Type.Q));
        sb.append(": exit menu");
        display.getKeyListRen().setTotalString(sb.toString());
        // Polls once per frame. Up and down move through the action history, or, with SHIFT held,
        // move the selected action earlier or later. Each step returns a new map that replaces
        // seenMap.
        while(true) {
            letFrameProceed();
            int lastYaxis = getKeyboard().keyYAxis();
            if(lastYaxis != 0) {
                if(getKeyboard().isKeyDown(KeySet.Type.SHIFT)) {
                	if(lastYaxis < 0) {
                        seenMap = maController.shiftActionUpstream();
                	} else {
                        seenMap = maController.shiftActionDownstream();
                	}
                    // Each map returned by the controller must have this viewer set as its
                    // callback again.
                    seenMap.setCallbackMap(this);
                } else {
                	if(lastYaxis < 0) {
                        seenMap = maController.cursorUpstream();
                	} else {
                        seenMap = maController.cursorDownstream();
                	}
                    seenMap.setCallbackMap(this);
                }
                // Refreshes the stats panel and scrolls to the unit of the action now selected,
                // when it is still on the map.
                UnitStats temp = maController.currentActor();
                display.getStatsMenuRen().update(getUnit(temp), false);
                if(temp != null && getLocation(temp) != null) {
        			PixelCoord tempCoord = display.getAbsoluteTileCenter(getLocation(temp));
                	display.scrollToSee(tempCoord);
                }
                // Releasing the held axis means one press moves one step.
                getKeyboard().unholdYAxis();
            } else {
                if(getKeyboard().isKeyDown(KeySet.Type.CANCEL) || getKeyboard().isKeyDown(KeySet.Type.Q)) {
                    // Both exit keys are released so the press does not also act in the caller's
                    // cursor loop.
                    getKeyboard().unholdKey(KeySet.Type.CANCEL);
                    getKeyboard().unholdKey(KeySet.Type.Q);
                    break;
                }
            }
        }
        display.getUndoQueueRen().hasFocus = false;
		UnitStats temp = maController.currentActor();
        if(temp != null && getLocation(temp) != null) {
            // Leaves the cursor on the selected action's unit.
            cursor.setLocation(getLocation(temp));
        }
        nextDraws = oldDrawList;
	}

    /**
     * Returns the winning faction, or null. On a win it shows the message, saves a completion only
     * for a player win, and hands the frame to a new HubScreen. Callers return as soon as this is
     * non-null.
     */
    @Override
    public Faction gameEndCheck() {
        Faction f = seenMap.gameEndCheck();
        if(f != null) {
            ReadMessage rm = new ReadMessage(this, new Rectangle(120, 200, 400, 200), 2, MessageRenderer.GrowDir.DOWN, TextDrawer.plainBlack(), TextDrawer.Align.center, false);
            try {
                rm.readText(getDraws(), f.tag() + " win!");
                if(saveCompletion && f.equals(playerFaction)) {
                    GameSaver.save(this, mapName, true);
                }
                // create a new HubScreen and send to GameFrame
                HubScreen gp = new HubScreen(getPeriod(), getPreferredSize(), container, mapName);
                GamePanel.handoff(container, MapViewer.this, gp);
            } catch (InterruptedException e) {
				MapViewer.this.stopPanel();
            } catch (ParserConfigurationException e) {
    			Log.log.log(java.util.logging.Level.SEVERE, "End battle failure: ", e);
				MapViewer.this.stopPanel();
            } catch (SAXException e) {
    			Log.log.log(java.util.logging.Level.SEVERE, "End battle failure: ", e);
				MapViewer.this.stopPanel();
            } catch (IOException e) {
    			Log.log.log(java.util.logging.Level.SEVERE, "End battle failure: ", e);
				MapViewer.this.stopPanel();
            }
        }
        return f;
    }

    @Override
    public KeyboardManager getKeyboard() {
        return keyboard;
    }

    @Override
    public void letFrameProceed() throws InterruptedException {
    	updateThreadManager.updateThreadToGameThread();
    }

    public List<Renderer> getDraws() {
    	return nextDraws;
    }

    @Override
    public void setDraws(List<Renderer> rl) {
        nextDraws = rl;
    }

    @Override
    protected void atFinish() {
    	// Interrupting the update thread ends any wait in letFrameProceed; shutdownNow interrupts
    	// a running AI call.
    	updateThread.interrupt();
    	aiThread.shutdownNow();
    }

    @Override
    protected void gameRender(Graphics g) {
        // Renderers draw in list order, so later entries appear on top. The loop iterates the list
        // referenced when it starts.
        for(Renderer i : nextDraws) {
            i.indivDraw(g);
        }
    }

    @Override
    protected void gameUpdate() {
        try {
        	// An interrupt on the game thread stops the panel instead of handing control over.
        	if(Thread.interrupted()) {
        		throw new InterruptedException();
        	}
        	// Lets the update thread run its step before input is ticked.
        	updateThreadManager.gameThreadToUpdateThread();
            keyboard.tick();
            updateStep++;
            // Wraps at 360000: after 359999, the next increment resets to 0.
            if(updateStep >= 360000) { //wrap the step counter around
                updateStep = 0;
            }
        } catch(InterruptedException e) {
			MapViewer.this.stopPanel();
        }
    }

    @Override
    public int getUpdateStep() {
        return updateStep;
    }

	Cursor cursor() {
		return cursor;
	}

	//MapAction-related other functions

	@Override
	public void moveUnitTo(UnitStats u, Location start, Location dest) {
		try {
			moveUnit(updateUnit(u), null, start, dest);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
    }

	/**
	 * Animates a unit along steps, or along the model's shortest path when steps is null, then
	 * applies the move to seenMap. During animation seenMap is a copy without the unit, so only
	 * the dynamic sprite shows it. numSteps frames are drawn per tile, equal to half the tile
	 * width; a half tile 16 pixels wide gives 16 frames per tile.
	 */
	private void moveUnit(Unit moving, Stack<Direction> steps, Location start, Location target) throws InterruptedException {
		int numSteps = display.halfTile.width;
		Location currTarget = start;
		Direction currStep = Direction.S;
    	List<Renderer> oldDrawList = nextDraws;
    	nextDraws = display.standardRenderList();
		if(steps == null) {
			steps = getPaths(start).getSteps(target.subtractLocation(start), getSatisfiedTasks(), new Condition.SatisfyInfo(moving.getUnitStats()));
		}
		BattleMap originalMap = seenMap;
		seenMap = seenMap.copy();
		seenMap.setCallbackMap(this);
		PixelCoord currOffset = display.getAbsoluteTileNW(start);
		display.scrollToSee(currOffset.width + display.halfTile.width, currOffset.height + display.halfTile.height);
        display.getStatsMenuRen().update(moving, false);
		seenMap.removeUnit(moving.getUnitStats());
        // The commanded unit is already picked up by the caller.
        if(moving != commandedUnit) {
                display.getUnitRen().pickUp(moving.getUnitStats());
        }
    	while(!steps.isEmpty()) {
    		Location lastStart = currTarget;
    		// Steps are popped in order, each giving the next neighbouring tile.
    		currStep = steps.pop();
    		currTarget = lastStart.addDirection(currStep);

			PixelCoord lastStartOffset = display.getAbsoluteTileNW(lastStart);
			PixelCoord currTargetOffset = display.getAbsoluteTileNW(currTarget);
			for(int stepCounter = numSteps; stepCounter > 0; stepCounter--) {
				// Linear interpolation from lastStart toward currTarget. With numSteps 16 and x
				// going from 0 to 32, stepCounter 16 gives 0, 8 gives 16, and 1 gives 30. The next
				// step's first frame, or the final placement, lands exactly on the tile.
				int width = (lastStartOffset.width * stepCounter + currTargetOffset.width * (numSteps - stepCounter)) / numSteps;
				int height = (lastStartOffset.height * stepCounter + currTargetOffset.height * (numSteps - stepCounter)) / numSteps;
				currOffset = new PixelCoord(width, height);
				display.getUnitRen().putDynamic(moving, currOffset.width, currOffset.height + display.tileSize.height, currStep, true);
				display.scrollToSee(currOffset.width + display.halfTile.width, currOffset.height + display.halfTile.height);
                letFrameProceed();
			}
		}
		// Restores the real map and applies the move there; the copy is dropped.
		seenMap = originalMap;
		seenMap.setCallbackMap(this);
		seenMap.moveUnitTo(moving.getUnitStats(), start, target);
		// Other units go back to normal drawing. The commanded unit stays as a sprite at its
		// destination, with its object re-read from the map after the move.
		if(moving != commandedUnit) {
			display.getUnitRen().putDown(moving.getUnitStats());
			moving = updateUnit(moving.getUnitStats());
	        display.getStatsMenuRen().update(moving, true);
		} else {
			currOffset = display.getAbsoluteTileNW(currTarget);
        	display.getUnitRen().putDown(commandedUnit.getUnitStats()); /* Confusing hack to make down/up operate on same units */
			commandedUnit = updateUnit(commandedUnit.getUnitStats());
			display.getUnitRen().pickUp(commandedUnit.getUnitStats());
			display.getUnitRen().putDynamic(commandedUnit, currOffset.width, currOffset.height + display.tileSize.height, Direction.S, true);
	        display.getStatsMenuRen().update(moving, false);
		}
    	nextDraws = oldDrawList;
    }

	/**
	 * From here, BattleMap queries and mutations forward to seenMap, so they act on whichever map
	 * undo or animation has last installed.
	 */
	@Override
	public Unit getUnit(UnitStats u) {
		return seenMap.getUnit(u);
	}

	@Override
	public int turnNumber() {
		return seenMap.turnNumber();
	}

	@Override
	public boolean hasDied(UnitStats u) {
		return seenMap.hasDied(u);
	}

	@Override
	public Unit getUndeployedUnit(UnitStats u) {
		return seenMap.getUndeployedUnit(u);
	}

	@Override
	public Location getLocation(UnitStats u) {
		return seenMap.getLocation(u);
	}

	@Override
	public Tile getTile(int x, int y) {
		return seenMap.getTile(x,y);
	}

	@Override
	public Tile getTile(Location p) {
		return seenMap.getTile(p);
	}

	@Override
	public int getMapWidth() {
		return seenMap.getMapWidth();
	}

	@Override
	public int getMapHeight() {
		return seenMap.getMapHeight();
	}

	@Override
	public void placeStartUnit(Unit u, Location l, Location startLoc) {
		seenMap.placeStartUnit(u, l, startLoc);
	}

	@Override
	public void placeEndUnit(Unit u, Location l, Location startLoc) {
		seenMap.placeEndUnit(u, l, startLoc);
	}

	@Override
	public void removeUnit(UnitStats u) {
		seenMap.removeUnit(u);
	}

	@Override
	public boolean canEndTurn() {
		return seenMap.canEndTurn();
	}

	@Override
	public void computeCosts(Faction f) {
		seenMap.computeCosts(f);
	}

	@Override
	public Collection<Unit> getUnits() {
		return seenMap.getUnits();
	}

	@Override
	public Collection<Unit> undeployedUnits() {
		return seenMap.undeployedUnits();
	}

	@Override
	public Collection<Unit> retreatedUnits() {
		return seenMap.retreatedUnits();
	}

	@Override
	public void addUndeployedUnit(Unit u) {
		seenMap.addUndeployedUnit(u);
	}

	@Override
	public List<Group> groupList() {
		return seenMap.groupList();
	}

	@Override
	public List<Faction> factionList() {
		return seenMap.factionList();
	}

	@Override
	public void findPaths(Group g) {
		seenMap.findPaths(g);
	}

	@Override
	public void findPath(Faction f, Location startLoc) {
		seenMap.findPath(f, startLoc);
	}

	@Override
	public PathTracker getPaths(Location start) {
		return seenMap.getPaths(start);
	}

	@Override
	public void printMap() {
		seenMap.printMap();
	}

	@Override
	public AccomplishmentConjunction getSatisfiedTasks() {
		return seenMap.getSatisfiedTasks();
	}

	@Override
	public BattleMap copy() {
		return seenMap.copy();
	}

	@Override
	public void setCallbackMap(BattleMap map) {
		// Callbacks are set on seenMap or its copies, never on this viewer.
		throw new UnsupportedOperationException(); //illegal here as well
	}

	@Override
	public Unit updateUnit(UnitStats us) {
		return seenMap.updateUnit(us);
	}

	@Override
	public boolean isEndUnit(UnitStats us) {
		return seenMap.isEndUnit(us);
	}

	@Override
	public void addChange(PrimitiveChange c) {
		seenMap.addChange(c);
	}


	//Terrain.Manipulations
	@Override
	public BatchEffect manipulateTerrain(Location l, Terrain.Manipulation tm) {
		return seenMap.manipulateTerrain(l, tm);
	}

	//Damage-related CallbackMap actions
	@Override
	public BatchEffect damageUnit(DamageStatusAction action) {
		return seenMap.damageUnit(action);
	}

	@Override
	public void defeatUnit(UnitStats u) {
		seenMap.defeatUnit(u);
	}



	//Status effects
	@Override
	public <T extends AffectedEntity<T>> BatchEffect addEffect(T target, StatusEffect<T> effect) {
		return seenMap.addEffect(target, effect);
	}

	@Override
	public <T extends AffectedEntity<T>> BatchEffect removeEffect(T target, EffectKey effect) {
		return seenMap.removeEffect(target, effect);
	}

	//Summon spell
	@Override
	public BatchEffect summonUnit(Location l, GenericUnitStatsTracker u) {
		return seenMap.summonUnit(l, u);
	}


	//'aftermath' actions
	@Override
	public void runDefeats() {
		seenMap.runDefeats();
	}

	@Override
	public boolean hasBatch() {
		return seenMap.hasBatch();
	}

	@Override
	public Batch pollBatch() {
		return seenMap.pollBatch();
	}

	@Override
	public void queueBatch(Batch b) {
		seenMap.queueBatch(b);
	}

	@Override
	public void endUnitTurn(UnitStats u) {
		seenMap.endUnitTurn(u);
	}

	@Override
	public void nextGroup() {
		seenMap.nextGroup();
	}

	@Override
	public void flushBatchEffectQueue() {
		seenMap.flushBatchEffectQueue();
	}

	@Override
	public void computeZOCs() {
		seenMap.computeZOCs();
	}

	@Override
	public Collection<UnitStats> trackedUnits() {
		return seenMap.trackedUnits();
	}

	@Override
	public SaveManager.GameInfo gameInfo() {
		return seenMap.gameInfo();
	}

	/**
	 * Processes queued batches until none remain. Each batch's effects are split by target: tiles,
	 * start units and end units. Its animation, if any, plays before any effect is applied. The
	 * effects are then applied and their texts shown for batchAnimSteps frames, with categories
	 * that share a location shown in separate rounds. Defeats and zones of control are recomputed
	 * before the first batch and after each one, so newly queued batches are also handled.
	 */
	@Override
	public void flushBatchEffectQueueAsReaction() {
		try {
			runDefeats();
			computeZOCs();
			while(this.hasBatch()) {
				Batch b = this.pollBatch();
				Object animator = b.getAnimator();
				List<BatchEffect> locs = new LinkedList<>();
				List<BatchEffect> starts = new LinkedList<>();
				List<BatchEffect> ends = new LinkedList<>();

				Set<Location> locsLocs = new HashSet<>();
				Set<Location> startsLocs = new HashSet<>();
				Set<Location> endsLocs = new HashSet<>();

				//separate location effects from start-unit and end-unit effects
				for(BatchEffect i: b.getEffs()) {
					if(i.entity instanceof Location) {
						locs.add(i);
						locsLocs.add((Location)i.entity);
					} else {
						// A unit entity is classed as a start unit when it is its tile's start
						// unit, and as an end unit otherwise.
						UnitStats us = (UnitStats) i.entity;
						Location l = getLocation(us);
						Tile t = getTile(l);
						if (t.hasStartUnit() && t.getStartUnit().getUnitStats().equals(us)) {
							starts.add(i);
							startsLocs.add(l);
						} else {
							ends.add(i);
							endsLocs.add(l);
						}
					}
				}

				if(animator != null) {
					MapAnimation anim = ((Animator)animator).generate(this);
					new MapAnimator(this, anim).animate();
				}

				// Collects texts per location for one display round. It is emptied after each
				// round is shown.
				HashMap<Location, BatchRenderer.TargetInfo> targMap = new HashMap<>();

				// With no shared locations among the three groups, everything is applied and shown
				// in one round. If only tile effects overlap unit locations, tiles are shown first
				// and then both unit groups together. If start and end units share a tile, each
				// group gets its own round.
				if(Collections.disjoint(startsLocs, endsLocs)) {
					if(Collections.disjoint(locsLocs, startsLocs) && Collections.disjoint(locsLocs, endsLocs)) {
						//do them all
						//locs
						for(BatchEffect<?> i: locs) {
							// Applies the change and returns its text; an empty text adds nothing
							// to the display.
							String str = i.applyChange.call();
							AffectedEntity<?> j = getTile((Location)i.entity);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
							}
						}
						//starts
						for(BatchEffect<?> i: starts) {
							String str = i.applyChange.call();
							AffectedEntity<?> j = getUnit((UnitStats)i.entity);
							BatchRenderer.TargetInfo ti = BatchRenderer.targInfo(this, j, str);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, ti);
							}
						}
						//ends
						for(BatchEffect<?> i: ends) {
							String str = i.applyChange.call();
							AffectedEntity<?> j = getUnit((UnitStats)i.entity);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
							}
						}
						if(targMap.size() != 0) {
							BatchRenderer br = new BatchRenderer(this, targMap);
							List<Renderer> oldRenderList = nextDraws;
							List<Renderer> tempRenderList = display.standardRenderList();
							tempRenderList.add(br);
							nextDraws = tempRenderList;
							// Holds the temporary list for batchAnimSteps frames, then restores
							// the previous list.
							for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
								this.letFrameProceed();
							}
							nextDraws = oldRenderList;
							// Removes the added target info after the round.
							BatchRenderer.removeAllTargetInfo(this, targMap);
						}
					} else {
						// locs, then non-locs in order first->last

						//locs
						for(BatchEffect<?> i: locs) {
							String str = i.applyChange.call();
							AffectedEntity<?> j = getTile((Location)i.entity);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
							}
						}
						if(targMap.size() != 0) {
							BatchRenderer br = new BatchRenderer(this, targMap);
							List<Renderer> oldRenderList = nextDraws;
							List<Renderer> tempRenderList = display.standardRenderList();
							tempRenderList.add(br);
							nextDraws = tempRenderList;
							for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
								this.letFrameProceed();
							}
							nextDraws = oldRenderList;
							BatchRenderer.removeAllTargetInfo(this, targMap);
						}

						//starts
						for(BatchEffect<?> i: starts) {
							String str = i.applyChange.call();
							AffectedEntity<?> j = getUnit((UnitStats)i.entity);
							BatchRenderer.TargetInfo ti = BatchRenderer.targInfo(this, j, str);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, ti);
							}
						}

						//ends
						for(BatchEffect<?> i: ends) {
							String str = i.applyChange.call();
							AffectedEntity<?> j = getUnit((UnitStats)i.entity);
							if(str.length() > 0) {
								BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
							}
						}
						if(targMap.size() != 0) {
							BatchRenderer br = new BatchRenderer(this, targMap);
							List<Renderer> oldRenderList = nextDraws;
							List<Renderer> tempRenderList = display.standardRenderList();
							tempRenderList.add(br);
							nextDraws = tempRenderList;
							for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
								this.letFrameProceed();
							}
							nextDraws = oldRenderList;
							BatchRenderer.removeAllTargetInfo(this, targMap);
						}
					}
				} else {
					// locs, then starts, then ends

					//locs
					for(BatchEffect<?> i: locs) {
						String str = i.applyChange.call();
						AffectedEntity<?> j = getTile((Location)i.entity);
						if(str.length() > 0) {
							BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
						}
					}
					if(targMap.size() != 0) {
						BatchRenderer br = new BatchRenderer(this, targMap);
						List<Renderer> oldRenderList = nextDraws;
						List<Renderer> tempRenderList = display.standardRenderList();
						tempRenderList.add(br);
						nextDraws = tempRenderList;
						for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
							this.letFrameProceed();
						}
						nextDraws = oldRenderList;
						BatchRenderer.removeAllTargetInfo(this, targMap);
					}

					//starts
					for(BatchEffect<?> i: starts) {
						String str = i.applyChange.call();
						AffectedEntity<?> j = getUnit((UnitStats)i.entity);
						BatchRenderer.TargetInfo ti = BatchRenderer.targInfo(this, j, str);
						if(str.length() > 0) {
							BatchRenderer.addTargetInfo(this, targMap, ti);
						}
					}
					if(targMap.size() != 0) {
						BatchRenderer br = new BatchRenderer(this, targMap);
						List<Renderer> oldRenderList = nextDraws;
						List<Renderer> tempRenderList = display.standardRenderList();
						tempRenderList.add(br);
						nextDraws = tempRenderList;
						for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
							this.letFrameProceed();
						}
						nextDraws = oldRenderList;
						BatchRenderer.removeAllTargetInfo(this, targMap);
					}

					//ends
					for(BatchEffect<?> i: ends) {
						String str = i.applyChange.call();
						AffectedEntity<?> j = getUnit((UnitStats)i.entity);
						if(str.length() > 0) {
							BatchRenderer.addTargetInfo(this, targMap, BatchRenderer.targInfo(this, j, str));
						}
					}
					if(targMap.size() != 0) {
						BatchRenderer br = new BatchRenderer(this, targMap);
						List<Renderer> oldRenderList = nextDraws;
						List<Renderer> tempRenderList = display.standardRenderList();
						tempRenderList.add(br);
						nextDraws = tempRenderList;
						for(int i = BatchRenderer.batchAnimSteps; i > 0; i--) {
							this.letFrameProceed();
						}
						nextDraws = oldRenderList;
						BatchRenderer.removeAllTargetInfo(this, targMap);
					}
				}
				// Effects may defeat units or change zones, so both are recomputed before the next
				// batch is polled.
				this.runDefeats();
				this.computeZOCs();
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag, since this method cannot throw InterruptedException.
			Thread.currentThread().interrupt();
		}
	}
}
