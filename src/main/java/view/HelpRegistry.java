package view;

// An interface for a class that holds strings and helps with help.
// Note: "at" functions interpret the passed PixelCoord as an offset against their own
// However, this class doesn't do that. It expects a PixelCoord that is correct when taken literally,
//    e.g. at HelpRegistry.
public interface HelpRegistry {
    // register an upper-left with key help in this registry to render later at location
    // if a menu element somewhere else invokes the same command, addHelpFor's invocation must do the same thing
    void register(String key, String help, PixelCoord location);

    /**
     * Same effect as register for a key whose help text is already known. The location is taken
     * literally, not as an offset.
     */
    void addHelpFor(String key, PixelCoord location);

    // reset the help to our UPL.
    // It should be possible to operate registry afterwards assuming lack of knowledge of the previous
    void clear();

    // returns a string that this menu registers / has been told to display.
    // returns the string for those sub-elements to whom clear() hasn't been called.
    String getString();
}
