/*
 * Receives key-hint strings and a total string; nullAcceptor is the default.
 */
package view;

import java.util.List;

public interface KeyListAcceptor {
	void setKeyStrings(List<String> strings);
	void setTotalString(String string);
	
	public static KeyListAcceptor nullAcceptor = NullKeyListAcceptor.instance;
}
