package model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface MapAction {

	MapActionReport canAct(BattleMap map);

	//only called if canAct was called on the same map and returned true
	void act(BattleMap map);

	//might be null
	UnitStats actor();

	/**
	 * Writes this action into doc.
	 */
	Element saveAction(Document doc);

	/**
	 * Rebuilds a saved action from its element.
	 */
	public static interface SaveReader {
		MapAction read(SaveManager finder, Element element);
	}

}
