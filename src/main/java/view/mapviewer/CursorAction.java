/*
 * A key binding for doCursor: keyDesc labels the key and action runs when it is pressed.
 */
package view.mapviewer;

import view.KeySet;

public interface CursorAction {

	public String keyDesc();
	
	public void action(Cursor cur,KeySet.Type keyPressed);
	
}
