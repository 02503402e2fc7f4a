package model;

import java.util.List;

import org.w3c.dom.Element;

//controls battlemap updates by accepting MapActions
//able to generate a single resulting map from a sequence of actions
public interface MapActionController extends MapActionAcceptor {

	/**
	 * Drops edits to a turn that already has a saved copy.
	 */
	BattleMap cancelDirtyTurn();

	/**
	 * Move the undo cursor by one action and return the map at that point.
	 */
	BattleMap cursorUpstream();
	BattleMap cursorDownstream();

	boolean currTurnActionsAfterCursor();

	/**
	 * Swap the action at the cursor with its neighbor.
	 */
	BattleMap shiftActionUpstream();
	BattleMap shiftActionDownstream();

	//accessors for user interface
	UnitStats currentActor();
	List<MapActionReport> reportList();
	int cursorPos();
	int firstDirtyReport();
	BattleMap currentCopy();

	//set necessary data fields in saveTarget for the SaveManager
	void saveEndMap(Element saveTarget);

}
