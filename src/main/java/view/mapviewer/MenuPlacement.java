/*
 * Places menus and help boxes according to which half of the panel a tile's screen center falls
 * in. A menu goes to the top corner opposite the tile, and help goes to the tile's own side.
 */
package view.mapviewer;

import java.awt.Rectangle;

import model.Location;

import view.MenuBasic;

public class MenuPlacement {

    public static void placeMenu(MapDisplayInfo display, Location visiblePoint, MenuBasic<?> menu) {
        if (display.getScreenTileCenter(visiblePoint).width < display.panelSize.width / 2) {
        	// For an 800-wide panel and a 200-wide menu, x is 590.
        	menu.transform(display.panelSize.width - 10 - menu.size().width, 10);
        } else {
        	menu.transform(10, 10);
        }
    }

    public static void placeHelp(MapDisplayInfo display, Location visiblePoint, Rectangle rect) {
        if (display.getScreenTileCenter(visiblePoint).width < display.panelSize.width / 2) {
        	rect.setLocation(10, 10);
        } else {
        	rect.setLocation(display.panelSize.width - 10 - rect.width, 10);
        }
    }
}
