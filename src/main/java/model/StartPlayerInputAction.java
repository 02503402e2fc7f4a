/*
 * A marker action with no effect on the map. It uses one shared instance, always reports that it
 * can act, saves as an empty element tagged "startplayerinput", and loads back as that same
 * instance through the reader it registers.
 */
package model;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class StartPlayerInputAction implements MapAction {
	private StartPlayerInputAction() { }
	/**
	 * Private constructor, so loading always returns this one object.
	 */
	static public StartPlayerInputAction instance = new StartPlayerInputAction();
	
	@Override
	public MapActionReport canAct(BattleMap map) {
		return new MapActionReport(true, "Start Player Input");
	}

	@Override
	public void act(BattleMap map) {
	}

	@Override
	public UnitStats actor() {
		// No unit performs this action.
		return null;
	}

	static public String saveTag() {
		return "startplayerinput";
	}
	
	/**
	 * Throws IllegalArgumentException when the element carries a different tag.
	 */
	public static StartPlayerInputAction loadAction(SaveManager man, Element action) {
		if (!action.getTagName().equals(saveTag())) {
			throw new IllegalArgumentException();
		}
		return instance;
	}
	
	@Override
	public Element saveAction(Document baseDoc) {
		return baseDoc.createElement(saveTag());
	}
	
	static void registerSaveReader(Map<String, MapAction.SaveReader> readers) {
		readers.put(saveTag(), new MapAction.SaveReader() {
			@Override
			public MapAction read(SaveManager man, Element action) {
				return StartPlayerInputAction.loadAction(man, action);
			}	
		});
	}

	@Override
	public String toString() {
		return saveTag();
	}
}
