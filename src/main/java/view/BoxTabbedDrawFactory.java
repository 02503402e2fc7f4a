package view;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

// Serves Boxes
public class BoxTabbedDrawFactory {
    // Background: The basic color to draw facing the font.
    // tabs: The labels of the individual tabs
    // chosenStyle: The style for the tab when it's facing forward.
    // unchosenStyle: The style of the tabs when they're out of sight.
    // f: The font of the tab labels
    // fmeas: A FontMeasurer to measure text in the targeted window.
    public static BoxTabbedDraw generate(Color background, List<String> tabs, TextDrawer.StyleTrait chosenStyle,
                                         TextDrawer.StyleTrait unchosenStyle,
                                         Font f, TextDrawer.FontMeasurer fmeas) {
        // Each call builds a new box that starts on tab 0. The tabs list is kept by reference, so
        // later changes to it show up in drawing.
        return new BoxTabbedDrawImpl(background, tabs, chosenStyle, unchosenStyle, f, fmeas);
    }
}
