package view;

import java.util.List;

public interface MenuItem<T> {
	
	/**
	 * The menu runner sets and shifts this label's upper-left; its footprint height sets the row
	 * height.
	 */
	SizedRenderer label();
	
	/**
	 * Used as the help key when help() is not empty.
	 */
	String stringLabel();
	
	/**
	 * 
	 * @return describes item
	 */
	String help();
	
	/** passed info is for extra help indexing beyond normal menu help*/
	List<String> addedHelpKeys();
	
	
	/** 
	 * do whatever the menu item needs to do<br>
	 * @param menu used to allow menu to exit. If used, make sure to not call menu later, or the data is undefined
	 */
	void action(MenuDetailed<? super T> menu) throws InterruptedException;
	
	/** do whatever when item is highlighted*/
	void doOnHighlight();
	/** do whatever when item is removed from highlight*/
	void doOnUnhighlight();
	/** do whatever when menu starts */
	void doOnStart();
	/**
	 * 
	 * @return true if anything ever will be changed or done.
	 */
	boolean usable();
}
