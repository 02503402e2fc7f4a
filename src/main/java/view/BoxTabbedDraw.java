package view;

// Defines an interface for drawing a box with specifiable numbers of tabbed sections.

// This object is meant to be an expansion of BoxDrawImpl, so perhaps the rectangle inside a given box should look different somehow.
public interface BoxTabbedDraw extends BoxDraw {
    /**
     * Selects the tab drawn in the chosen style; indices follow the order of the tab labels.
     */
    public void switchToTab(int tab);
}
