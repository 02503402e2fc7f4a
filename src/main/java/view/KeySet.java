/*
 * Maps each logical key type to the set of AWT key codes that trigger it, and gives each type a
 * bracketed label for on-screen hints.
 */
package view;

import framework.KeyboardManager;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class KeySet {
	public static HashMap<KeyboardManager.KeyType,Set<Integer>> keySetMap = new HashMap<KeyboardManager.KeyType,Set<Integer>>();
	public static enum Type implements KeyboardManager.KeyType{
		CONFIRM,CANCEL,SHIFT,Q;
	};
	static{
		// CONFIRM fires on space or Z, CANCEL on escape or X, and SHIFT and Q on one key each.
		HashSet<Integer> tempSet = new HashSet<Integer>();
		tempSet.add(KeyEvent.VK_SPACE);
		tempSet.add(KeyEvent.VK_Z);
		keySetMap.put(Type.CONFIRM, tempSet);
		
		tempSet = new HashSet<Integer>();
		tempSet.add(KeyEvent.VK_ESCAPE);
		tempSet.add(KeyEvent.VK_X);
		keySetMap.put(Type.CANCEL, tempSet);
		
		tempSet = new HashSet<Integer>();
		tempSet.add(KeyEvent.VK_SHIFT);
		keySetMap.put(Type.SHIFT, tempSet);
		
		tempSet = new HashSet<Integer>();
		tempSet.add(KeyEvent.VK_Q);
		keySetMap.put(Type.Q, tempSet);
	}
	/**
	 * The label names only one key, so CONFIRM shows [Z] even though space also works. A null
	 * keyType throws at the switch.
	 */
	public static String getDesc(Type keyType){
		switch(keyType){
			case CONFIRM:	return "[Z]";	
			case CANCEL:	return "[X]";
			case SHIFT:		return "[SHIFT]";
			case Q:			return "[Q]";
			default:		return "";
		}
		
	}
}
