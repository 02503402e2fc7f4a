/*
 * Groups help by row: each position's x is dropped, so entries sharing a y share one nested
 * registry from HelpRegistryFactory.recurseRegistry, stored in a map sorted by PixelCoord.
 */
package view;

import java.util.SortedMap;
import java.util.TreeMap;

class PositionalHelpRegistryImpl implements PositionalHelpRegistry {
  private SortedMap<PixelCoord, HelpRegistry> myMap;
  
  public PositionalHelpRegistryImpl() {
    myMap = new TreeMap<PixelCoord, HelpRegistry>();
  }
  /**
   * Uses the given map itself, so registrations write into it.
   */
  public PositionalHelpRegistryImpl(SortedMap<PixelCoord, HelpRegistry> map) {
    myMap = map;
  }
  
  public void register(String key, String helpText, PixelCoord topLeft) {
    // For example (120, 40) becomes (0, 40) and joins any earlier entry at y 40.
    topLeft = new PixelCoord(0, topLeft.height);
    if (myMap.containsKey(topLeft)) {
      myMap.get(topLeft).register(key, helpText, topLeft);
    }
    else {
      HelpRegistry tempReg = HelpRegistryFactory.recurseRegistry();
      tempReg.register(key, helpText, topLeft);
      myMap.put(topLeft, tempReg);
    }
  }

  public void addHelpFor(String key, PixelCoord topLeft) {
    topLeft = new PixelCoord(0, topLeft.height);
    if (myMap.containsKey(topLeft)) {
      myMap.get(topLeft).addHelpFor(key, topLeft);
    }
    else {
      HelpRegistry tempReg = HelpRegistryFactory.recurseRegistry();
      tempReg.addHelpFor(key, topLeft);
      myMap.put(topLeft, tempReg);
    }
  }

  public void clear() { myMap.clear(); }

  /**
   * Text exists only per row; read it through registryMap.
   */
  public String getString() { throw new UnsupportedOperationException(); }

  public SortedMap<PixelCoord, HelpRegistry> registryMap() { return myMap; }
  
}
