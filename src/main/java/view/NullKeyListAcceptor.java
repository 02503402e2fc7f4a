/*
 * Key list acceptor that discards every string it receives; use the shared instance.
 */
package view;

import java.util.List;

class NullKeyListAcceptor implements KeyListAcceptor {
	
  public void setKeyStrings(List<String> strings) {}

  public void setTotalString(String string) {}
  
  private NullKeyListAcceptor() {};
  
  public static NullKeyListAcceptor instance = new NullKeyListAcceptor();

}
