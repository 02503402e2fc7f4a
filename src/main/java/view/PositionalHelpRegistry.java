package view;

import java.util.SortedMap;

/**
 * HelpRegistry that also store the position of help information, allowing for the help
 * information to be displayed close to the items talked about in help info. Register
 * interface is the same as in HelpRegistry. See notes on HelpRegistry
 */
public interface PositionalHelpRegistry extends HelpRegistry {
  /**
   * Keyed by position in PixelCoord order. Each value holds the help gathered for one row.
   */
  public SortedMap<PixelCoord, HelpRegistry> registryMap();
}
