/*
 * Keeps the action history as a list of finished turns plus a current turn, with an undo cursor
 * inside the current turn. Edits and cursor moves rebuild the map by replaying the current turn's
 * actions on a copy of startTurnMap, calling act only after canAct succeeds on that same map.
 * processChange also rebuilds the flat report list from earlier turns, the current turn and later
 * turns, and puts menuCursor on the report at the undo cursor. Start and end input markers close a
 * turn and open the next.
 */
package model;

import framework.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class MapActionControllerImpl implements MapActionController {

	//copy of the map the controller was created with
	private BattleMap startMap;
	//starting map for the current turn
	private BattleMap startTurnMap;
	//one element per turn, stored at the end of the turn
	private ArrayList<TurnChunk> savedTurns;

	/**
	 * Turn being edited; its actions are replayed from startTurnMap and its reports are refilled
	 * by processChange.
	 */
	private TurnChunk currTurn;

	/**
	 * Number of turns before the current one; edits made while savedTurns already holds an entry
	 * at this index mark the turn dirty.
	 */
	private int turnNum;

	//cursor position within the current turn's actions
	private int actionInTurn;

	/**
	 * Set when an action at or after the cursor could act on the replayed map.
	 */
	private boolean validTurnActionsAfterCursor;

	/**
	 * Flat list for the user: earlier turns' reports, then the current turn's, then later saved
	 * turns'.
	 */
	private List<MapActionReport> reports;

	/**
	 * Index into reports that matches the undo cursor.
	 */
	private int menuCursor;

	private boolean currTurnDirty;
	/**
	 * Report index just past the current turn while dirty; Integer.MAX_VALUE otherwise.
	 */
	private int firstDirtyReport;

	/**
	 * The first turn starts as a non-player turn with the cursor at 0.
	 */
	MapActionControllerImpl(BattleMap map) {
		turnNum = 0;
		actionInTurn = 0;
		validTurnActionsAfterCursor = false;
		menuCursor = 0;
		currTurnDirty = false;
		firstDirtyReport = Integer.MAX_VALUE;
		startMap = map.copy();
		startTurnMap = map.copy();
		savedTurns = new ArrayList<TurnChunk>();
		reports = new ArrayList<MapActionReport>();
		currTurn = new TurnChunk();
	}

	/**
	 * One turn: whether it is player input time, its actions in order and the reports
	 * processChange made for them; a non-player turn holds a single placeholder report.
	 */
	private static class TurnChunk {
		boolean isPlayerTime;
		ArrayList<MapAction> actions;
		ArrayList<MapActionReport> reports;
		TurnChunk() {
			isPlayerTime = false;
			actions = new ArrayList<MapAction>();
			reports = new ArrayList<MapActionReport>();
		}
	}


	@Override
	public void accept(MapAction action) {
		Log.log.info(new StringBuilder("MAC accepted MapAction:").append(action).toString());
		// An action with an actor replaces that actor's earlier action in this turn, comparing
		// actors by reference. Example: [A, B, C] with cursor 3 and a new action for B's actor
		// drops B, moves the cursor to 2 and inserts there, giving [A, C, B'] with the cursor at
		// 3.
		if (action.actor() != null) {
			//remove actions in this turn with the same actor, dropping the last report for each
			//insert action at cursor and advance cursor
			//check if saved turn is dirty
			//process change to generate new end map, new reports, new menu cursor pos
			for (int i = (currTurn.actions.size() - 1); i >= 0; i--) {
				if (currTurn.actions.get(i).actor() == action.actor()) {
					currTurn.actions.remove(i);
					reports.remove(reports.size() - 1);
					// Removing an action before the cursor shifts the cursor back so it stays
					// after the same actions.
					if (i < actionInTurn) {
						actionInTurn--;
					}
				}
			}

			currTurn.actions.add(actionInTurn, action);
			actionInTurn++;
			if (turnNum < savedTurns.size()) {
				currTurnDirty = true;
			}
			processChange();
		} else if (action == StartPlayerInputAction.instance) {
			// The map at the cursor, with only the actions before it applied, becomes the next
			// turn's start; the closing turn is saved with all its actions.
			startTurnMap = generateCursorMap();
			savedTurns.add(currTurn);
			currTurn = new TurnChunk();
			// Only turns opened by this marker are player time; turns opened by the end marker
			// default to non-player.
			currTurn.isPlayerTime = true;
			currTurnDirty = false;
			firstDirtyReport = Integer.MAX_VALUE;
			actionInTurn = 0;
			turnNum++;
		} else if (action == EndPlayerInputAction.instance) {
			//remove all 'undone' actions and any later saved turns
			while (currTurn.actions.size() > actionInTurn) {
				currTurn.actions.remove(currTurn.actions.size() - 1);
			}
			while (turnNum < savedTurns.size()) {
				savedTurns.remove(savedTurns.size() - 1);
			}
			// The cursor is now at the end, so processChange returns the fully replayed map, which
			// starts the next turn.
			startTurnMap = processChange();

			savedTurns.add(currTurn);
			currTurn = new TurnChunk();
			currTurnDirty = false;
			firstDirtyReport = Integer.MAX_VALUE;
			actionInTurn = 0;
			turnNum++;
		} else {
			// Other actorless actions are inserted at the cursor without replacing anything.
			currTurn.actions.add(actionInTurn, action);
			actionInTurn++;
			if (turnNum < savedTurns.size()) {
				currTurnDirty = true;
			}
			processChange();
		}

	}


	//restores the current turn from its saved copy and regenerates the map
	@Override
	public BattleMap cancelDirtyTurn() {
		currTurn = new TurnChunk();
		// Copying the lists keeps later edits to currTurn out of the saved turn.
		currTurn.actions =
				new ArrayList<MapAction>(savedTurns.get(turnNum).actions);
		currTurn.reports =
				new ArrayList<MapActionReport>(savedTurns.get(turnNum).reports);
		currTurn.isPlayerTime = savedTurns.get(turnNum).isPlayerTime;
		currTurnDirty = false;
		firstDirtyReport = Integer.MAX_VALUE;
		return processChange();
	}

	//rebuilds reports and cursor pos, returns the map at the cursor
	private BattleMap processChange() {
		BattleMap returnMap = null;
		validTurnActionsAfterCursor = false;

		// Replays from a fresh copy each time, so the result depends only on startTurnMap and the
		// action order.
		BattleMap endTurnMap = startTurnMap.copy();
		reports.clear();
		currTurn.reports.clear();
		for (int i = 0; i < turnNum; i++) {
			reports.addAll(savedTurns.get(i).reports);
		}
		// A non-player turn shows one placeholder report instead of a report per action.
		if (!currTurn.isPlayerTime) {
			reports.add(new MapActionReport(true, "-OTHER TURN-"));
			currTurn.reports.add(reports.get(reports.size() - 1));
		}

		for (int i = 0; i < currTurn.actions.size(); i++) {
			// The map is copied before the cursor's action runs, because endTurnMap keeps
			// changing. Example: 4 reports from earlier turns and cursor 2 in a player turn give
			// menuCursor 6.
			if (i == actionInTurn) {
				returnMap = endTurnMap.copy();
				menuCursor = reports.size();
			}

			MapActionReport mar = currTurn.actions.get(i).canAct(endTurnMap);
			if (currTurn.isPlayerTime) {
				reports.add(mar);
				currTurn.reports.add(mar);
			}
			// An action that cannot act stays in the list and keeps its report but changes
			// nothing.
			if (mar.canAct) {
				currTurn.actions.get(i).act(endTurnMap);
				if (actionInTurn <= i) {
					validTurnActionsAfterCursor = true;
				}
			}
		}
		// With the cursor past the last action, the end map is the result.
		if (returnMap == null) {
			returnMap = endTurnMap;
			menuCursor = reports.size();
		}
		if (currTurnDirty) {
			firstDirtyReport = reports.size();
		}
		for (int i = turnNum + 1; i < savedTurns.size(); i++) {
			reports.addAll(savedTurns.get(i).reports);
		}
		return returnMap;
	}

	/**
	 * Replays only the actions before the cursor, then looks for any later action that could act
	 * on that map; reports and menuCursor are left as they are.
	 */
	private BattleMap generateCursorMap() {
		validTurnActionsAfterCursor = false;

		BattleMap tempMap = startTurnMap.copy();
		for (int i = 0; i < actionInTurn; i++) {
			if (currTurn.actions.get(i).canAct(tempMap).canAct) {
				currTurn.actions.get(i).act(tempMap);
			}
		}
		for (int i = actionInTurn; i < currTurn.actions.size(); i++) {
			if (currTurn.actions.get(i).canAct(tempMap).canAct) {
				validTurnActionsAfterCursor = true;
				break;
			}
		}
		return tempMap;
	}

	@Override
	public BattleMap cursorUpstream() {
		Log.log.fine("undo cursor upstream");
		// The cursor stops at 0, and menuCursor moves with it without a rebuild.
		if (actionInTurn != 0) {
			actionInTurn--;
			menuCursor--;
		}
		return generateCursorMap();
	}

	@Override
	public BattleMap cursorDownstream() {
		Log.log.fine("undo cursor downstream");
		if (actionInTurn != currTurn.actions.size()) {
			actionInTurn++;
			menuCursor++;
		}
		return generateCursorMap();
	}

	@Override
	public BattleMap shiftActionUpstream() {
		// Needs an action at the cursor and one before it: [A, B, C] with cursor 1 becomes [B, A,
		// C] with cursor 0, so the cursor stays on B.
		if (actionInTurn != 0 && actionInTurn != currTurn.actions.size()) {
			Log.log.info(new StringBuilder()
				.append("shift upstream:").append(currTurn.actions.get(actionInTurn))
				.append(" replacing ").append(currTurn.actions.get(actionInTurn - 1))
				.toString());
			// swap with previous action, then move cursor up
			MapAction swap = currTurn.actions.get(actionInTurn - 1);
			currTurn.actions.remove(actionInTurn - 1);
			currTurn.actions.add(actionInTurn, swap);
			actionInTurn--;
		}
		return processChange();
	}

	@Override
	public BattleMap shiftActionDownstream() {
		// Needs an action after the cursor: [A, B, C] with cursor 0 becomes [B, A, C] with cursor
		// 1, so the cursor stays on A.
		if (actionInTurn < currTurn.actions.size() - 1) {
			Log.log.info(new StringBuilder()
			.append("shift downstream:").append(currTurn.actions.get(actionInTurn))
			.append(" replacing ").append(currTurn.actions.get(actionInTurn + 1))
			.toString());
			MapAction swap = currTurn.actions.get(actionInTurn);
			currTurn.actions.remove(actionInTurn);
			currTurn.actions.add(actionInTurn + 1, swap);
			actionInTurn++;
		}
		return processChange();
	}

	// returns null if the cursor is past the last action of the turn
	@Override
	public UnitStats currentActor() {
		if (actionInTurn != currTurn.actions.size()) {
			return currTurn.actions.get(actionInTurn).actor();
		}
		return null;
	}

	@Override
	public int cursorPos() {
		return menuCursor;
	}

	@Override
	public List<MapActionReport> reportList() {
		// Returns the live list that processChange clears and refills, not a snapshot.
		return reports;
	}

	@Override
	public BattleMap currentCopy() {
		// Also rebuilds reports and menuCursor as a side effect.
		return processChange();
	}

	//builds the list of saved turns' actions with their input markers,
	//then plays out currTurn on a copy of startTurnMap, adding actions that can act,
	//and saves the resulting gameInfo and the action list
	@Override
	public void saveEndMap(Element saveTarget) {
		Document doc = saveTarget.getOwnerDocument();
		Element saveInfo = doc.createElement("game-info");
		Element actionList = doc.createElement("action-list");
		saveTarget.appendChild(saveInfo);
		saveTarget.appendChild(actionList);
		LinkedList<MapAction> list = new LinkedList<MapAction>();
		// Saved player turns are wrapped in start and end markers, the same markers accept uses to
		// split turns.
		for (int i = 0; i < turnNum; i++) {
			if (savedTurns.get(i).isPlayerTime) {
				list.add(StartPlayerInputAction.instance);
			}
			list.addAll(savedTurns.get(i).actions);
			if (savedTurns.get(i).isPlayerTime) {
				list.add(EndPlayerInputAction.instance);
			}
		}
		SaveManager.GameInfo gameInfo;
		// The current turn gets a start marker but no end marker; every one of its actions is
		// replayed, including those after the cursor, and those that cannot act are left out.
		if (currTurn.isPlayerTime) {
			list.add(StartPlayerInputAction.instance);
			BattleMap tempMap = startTurnMap.copy();
			for (int i = 0; i < currTurn.actions.size(); i++) {
				if (currTurn.actions.get(i).canAct(tempMap).canAct) {
					currTurn.actions.get(i).act(tempMap);
					list.add(currTurn.actions.get(i));
				}
			}
			gameInfo = tempMap.gameInfo();
		} else {
			BattleMap tempMap = startTurnMap.copy();
			for (int i = 0; i < currTurn.actions.size(); i++) {
				if (currTurn.actions.get(i).canAct(tempMap).canAct) {
					currTurn.actions.get(i).act(tempMap);
					list.add(currTurn.actions.get(i));
				}
			}
			gameInfo = tempMap.gameInfo();
		}

		SaveManager.saveInfo(saveInfo, gameInfo);

		SaveManager.saveActions(list, actionList);
	}

	@Override
	public boolean currTurnActionsAfterCursor() {
		return validTurnActionsAfterCursor;
	}

	@Override
	public int firstDirtyReport() {
		return firstDirtyReport;
	}

}
