package view;

import java.util.List;

/**
 * Handed to items and actions while the menu runs, so they can end it or move the cursor.
 */
public interface MenuDetailed<T> extends MenuBasic<T>{
	/**
	 * indicate to menu that we're done and to return the given value
	 * @param retval "returned" value
	 */	
	void exit(T retval);
	
	/**
	 * selects an arbitrary pos in the menu.
	 * @param endPos
	 */
	void selectPos(Integer endPos);
	
	/** renderers drawn while the menu runs*/
	List<Renderer> getDraws();
}
