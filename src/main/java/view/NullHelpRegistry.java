/*
 * Help registry that keeps nothing: registrations are ignored, its text is empty, and its map is
 * always empty, so PositionalHelpMenu.call shows nothing for it.
 */
package view;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

class NullHelpRegistry implements PositionalHelpRegistry {
  public String getString() { return ""; }
  
  public void register(String key, String helpText, PixelCoord topLeft) {};
  public void addHelpFor(String key, PixelCoord topLeft) {};
  public void clear() {}
  /**
   * Unmodifiable, so callers of registryMap cannot add entries to the shared instance.
   */
  private SortedMap<PixelCoord, HelpRegistry> nullMap =
    Collections.unmodifiableSortedMap(new TreeMap<PixelCoord, HelpRegistry>());
  
  public static NullHelpRegistry instance = new NullHelpRegistry();
  
  private NullHelpRegistry() {}

  public SortedMap<PixelCoord, HelpRegistry> registryMap() { return nullMap; }
}
