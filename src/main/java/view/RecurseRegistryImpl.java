/*
 * Collects help text for one row, taking each key once; registered text is passed through
 * TextDrawer.registerIn with this registry.
 */
package view;

import java.util.HashSet;

class RecurseRegistryImpl implements HelpRegistry {
  private HashSet<String> keys;
  private StringBuilder text;

  RecurseRegistryImpl() {
    text = new StringBuilder();
    keys = new HashSet<String>();
  }
  
  public void register(String key, String helpText, PixelCoord topLeft) {
    if (!keys.contains(key)) {
      keys.add(key);
      text.append(helpText);
      text.append('\n');
      TextDrawer.registerIn(helpText, this, topLeft);
    }    
  }

  public void addHelpFor(String key, PixelCoord topLeft) {
    // Empty keys and keys already seen are ignored.
    if (key.length() > 0 && !keys.contains(key)) {
      keys.add(key);
      TextDrawer.registerIn(key, this, topLeft);
    }
  }

  /**
   * The trim drops the newline appended after the last text.
   */
  public String getString() { return text.toString().trim(); }

  public void clear() {
    keys.clear();;
    text = new StringBuilder();
  }
}
