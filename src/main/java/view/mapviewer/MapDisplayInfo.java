package view.mapviewer;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.Location;
import model.Terrain;
import model.UnitStats;
import model.status.AffectedImmutable;

import view.PixelCoord;
import view.Renderer;
import view.mapviewer.terrain.TerrainCornerHolder;

/** Class holding information about a MapViewer's map display
 * Functions of class:
 * - Keep track of graphical scaling
 *   How wide are the individual tiles?
 * - Keep track of graphical scrolling
 *   Which part of the map is in view?
 * - Keep track of the renderers
 *   Which objects are being used to draw the map onto the screen?
 */
public class MapDisplayInfo {
    final MapViewer view;

    PixelCoord panelSize;
    final PixelCoord tileSize;
    final PixelCoord halfTile;
    /**
     * Absolute pixel position of the panel's upper-left corner. It is negative on an axis where
     * the map is smaller than the panel and gets centered.
     */
    PixelCoord pixelOffset;

    Map<Integer, BufferedImage>[] tileMaps;
    Map<Terrain, TerrainCornerHolder> tchMap;

    // Renderers, each drawing one part of the display:
    // terrain - Draws the background terrain of the board
    // zoc - Draws zones of control
    // units - Draws the units and various unit gizmos
    // statsMenu - Draws the menu for the stats of units
    // tileStats - Draws stats of the tile currently hovered
    // keyList - Draws hotkey hints
    // abilityRange - Displays the range available to an ability
    // moveRange - Displays the range available for movement
    // undoQueue - Displays messages received requesting that the previous action be
    //             undone.

    private AbilityRangeRenderer abilRangeRen;
    private KeyListRenderer keyListRen;
    private MoveRangeRenderer moveRangeRen;
    private StatsMenuRenderer statsMenuRen;
    private TerrainRenderer terrainRen;
    private TileStatsRenderer tileStatsRen;
    private UndoQueueRenderer undoRen;
    private UnitRenderer unitRen;
    private ZOCRenderer zocRen;

    AbilityRangeRenderer getAbilRangeRen() {return abilRangeRen;}
    KeyListRenderer getKeyListRen() {return keyListRen;}
    MoveRangeRenderer getMoveRangeRen() {return moveRangeRen;}
    StatsMenuRenderer getStatsMenuRen() {return statsMenuRen;}
    TerrainRenderer getTerrainRen() {return terrainRen;}
    TileStatsRenderer getTileStatsRen() {return tileStatsRen;}
    UndoQueueRenderer getUndoQueueRen() {return undoRen;}
    UnitRenderer getUnitRen() {return unitRen;}
    ZOCRenderer getZocRen() {return zocRen;}
    Renderer getMapCursorRen() {return view.cursor().mapCursor;}
    Renderer getTargetCursorRen() {return view.cursor().targetCursor;}

    /**
     * Method to get the standard list of Renderers that detail the state of the
     * game under common circumstances.
     * @return New modifiable list
     */
    public List<Renderer> standardRenderList() {
        // A new list is built on every call, so callers may modify it. The ability range, move
        // range and cursor renderers are not included.
        LinkedList<Renderer> underDraw = new LinkedList<Renderer>();
        underDraw.add(this.terrainRen);
        underDraw.add(this.zocRen);
        underDraw.add(this.unitRen);
        underDraw.add(this.statsMenuRen);
        underDraw.add(this.tileStatsRen);
        underDraw.add(this.keyListRen);
        underDraw.add(this.undoRen);
        return underDraw;
    }

    MapDisplayInfo(MapViewer viewer, PixelCoord panelSize, PixelCoord tileSize,
            Map<Integer, BufferedImage>[] tileMaps,
            Map<Terrain, TerrainCornerHolder> tchMap) {
        this.view = viewer;
        this.panelSize = panelSize;
        this.tileSize = tileSize;
        // Uses integer division, so 45x33 tiles give a half tile of 22x16.
        this.halfTile = new PixelCoord(tileSize.width / 2, tileSize.height / 2);
        this.tileMaps = tileMaps;
        this.tchMap = tchMap;
        this.abilRangeRen = new AbilityRangeRenderer(viewer);
        this.keyListRen = new KeyListRenderer(viewer, panelSize);
        this.moveRangeRen = new MoveRangeRenderer(viewer);
        this.statsMenuRen = new StatsMenuRenderer(viewer, panelSize);
        this.terrainRen = new TerrainRenderer(viewer);
        this.tileStatsRen = new TileStatsRenderer(viewer, panelSize, tileSize);
        this.undoRen = new UndoQueueRenderer(viewer);
        this.unitRen = new UnitRenderer(viewer);
        this.zocRen = new ZOCRenderer(viewer);

        // Starts at 0,0. The tile bounds stay 0 until centerOn or scrollToSee runs
        // findViewableTiles.
        this.pixelOffset = new PixelCoord(0, 0);
    }

    Map<Terrain, TerrainCornerHolder> cornerMap() { return tchMap; }

    /** Method to center the viewing window over the given absolute pixel coordinate
     * @param coord Absolute pixel coordinate
     */
    void centerOn(PixelCoord coord) { this.centerOn(coord.width, coord.height); }

    /** Method to center the viewing window over the given absolute pixel coordinate
     * @param pixelX Absolute horizontal pixel coordinate
     * @param pixelY Absolute vertical pixel coordinate
     */
    void centerOn(int pixelX, int pixelY) {
        // On each axis, a map narrower than the panel is centered. Otherwise the offset is clamped
        // so the panel stays within the map.
        int tmpWidth;
        int tmpHeight;
        int mapPixWidth = view.getMapWidth() * this.tileSize.width;
        int mapPixHeight = view.getMapHeight() * this.tileSize.height;
        if (panelSize.width > mapPixWidth) {
            // Gives a negative offset. For example, a 640 px map in an 800 px panel gives (640 -
            // 800) / 2 = -80.
            tmpWidth = (mapPixWidth - this.panelSize.width) / 2;
        } else if (pixelX < this.panelSize.width / 2) {
            tmpWidth = 0;
        } else if (pixelX > (mapPixWidth - panelSize.width / 2)) {
            // Near the far edge the panel stops at the map's end. For example, a 1600 px map, an
            // 800 px panel and x 1500 give 800, not 1100.
            tmpWidth = mapPixWidth - this.panelSize.width;
        } else {
            tmpWidth = pixelX - this.panelSize.width / 2;
        }
        if (panelSize.height > mapPixHeight) {
            tmpHeight = (mapPixHeight - this.panelSize.height) / 2;
        } else {
            if (pixelY < this.panelSize.height / 2) {
                tmpHeight = 0;
            } else if (pixelY > (mapPixHeight - panelSize.height / 2)) {
                tmpHeight = mapPixHeight - this.panelSize.height;
            } else {
                tmpHeight = pixelY - this.panelSize.height / 2;
            }
        }
        this.pixelOffset = new PixelCoord(tmpWidth, tmpHeight);
        findViewableTiles();
    }

    /** Scrolls the view, a few pixels per frame, until the given absolute pixel
     * coordinate is near the center of the panel.
     * @param coord Absolute pixel coordinate
     * @throws InterruptedException
     */
    void scrollToSee(PixelCoord coord) throws InterruptedException {
        this.scrollToSee(coord.width, coord.height);
    }

    /** Scrolls the view, a few pixels per frame, until the given absolute pixel
     * coordinate is near the center of the panel.
     * @param pixelX Absolute horizontal pixel coordinate
     * @param pixelY Absolute vertical pixel coordinate
     * @throws InterruptedException
     */
    void scrollToSee(int pixelX, int pixelY) throws InterruptedException {
        int tmpWidth = 0;
        int tmpHeight = 0;
        // The target may sit up to a tenth of the panel from its center without any scrolling. An
        // 800 px panel gives 80 px.
        int bufferX = this.panelSize.width / 10;
        int bufferY = this.panelSize.height / 10;
        // Movement is limited to this many pixels per axis on each frame.
        int maxScrollSpeed = 5;
        int mapPixWidth = view.getMapWidth() * this.tileSize.width;
        int mapPixHeight = view.getMapHeight() * this.tileSize.height;
        // Distance of the target from the panel's center on the current screen.
        int deltaX = pixelX - this.pixelOffset.width - this.panelSize.width / 2;
        int deltaY = pixelY - this.pixelOffset.height - this.panelSize.height / 2;
        if (panelSize.width > mapPixWidth) {
            tmpWidth = (mapPixWidth - this.panelSize.width) / 2;
        } else {
            if (deltaX > bufferX) {
                // Scrolls only until the point reaches the edge of the buffer. For example, offset
                // 0, an 800 px panel and x 600 give 600 - 80 - 400 = 120.
                tmpWidth = pixelX - bufferX - this.panelSize.width / 2;
            } else if (deltaX < -bufferX) {
                tmpWidth = pixelX + bufferX - this.panelSize.width / 2;
            } else {
                // Within the buffer this axis does not move.
                tmpWidth = pixelOffset.width;
            }
            // Clamped so the panel never shows past the map edge.
            if (tmpWidth < 0) {
                tmpWidth = 0;
            } else if (tmpWidth > (mapPixWidth - panelSize.width)) {
                tmpWidth = mapPixWidth - this.panelSize.width;
            }
        }
        if (panelSize.height > mapPixHeight) {
            tmpHeight = (mapPixHeight - this.panelSize.height) / 2;
        } else {
            if (deltaY > bufferY) {
                tmpHeight = pixelY - bufferY - this.panelSize.height / 2;
            } else if (deltaY < -bufferY) {
                tmpHeight = pixelY + bufferY - this.panelSize.height / 2;
            } else {
                tmpHeight = pixelOffset.height;
            }
            if (tmpHeight < 0) {
                tmpHeight = 0;
            } else if (tmpHeight > (mapPixHeight - panelSize.height)) {
                tmpHeight = mapPixHeight - this.panelSize.height;
            }
        }
        // Once both axes are within 5 px of the goal, the view snaps to it and the method returns
        // without waiting a frame.
        if (Math.abs(tmpWidth - pixelOffset.width) < maxScrollSpeed &&
                Math.abs(tmpHeight - pixelOffset.height) < maxScrollSpeed) {
            this.pixelOffset = new PixelCoord(tmpWidth, tmpHeight);
            this.findViewableTiles();
        } else {
            // Otherwise each axis moves at most 5 px toward the goal, then one frame passes.
            if (tmpWidth - pixelOffset.width > maxScrollSpeed) {
                tmpWidth = pixelOffset.width + maxScrollSpeed;
            } else if (tmpWidth - pixelOffset.width < -maxScrollSpeed) {
                tmpWidth = pixelOffset.width - maxScrollSpeed;
            }
            if (tmpHeight - pixelOffset.height > maxScrollSpeed) {
                tmpHeight = pixelOffset.height + maxScrollSpeed;
            } else if (tmpHeight - pixelOffset.height < -maxScrollSpeed) {
                tmpHeight = pixelOffset.height - maxScrollSpeed;
            }
            this.pixelOffset = new PixelCoord(tmpWidth, tmpHeight);
            this.findViewableTiles();
            view.letFrameProceed();
            // Recurses once per frame with the same target. A 500 px scroll nests about 100 calls.
            // Each step reduces the remaining distance, so the recursion ends.
            scrollToSee(pixelX, pixelY);
        }
    }

    /**
     * The first tile is the one under the panel's left or top edge. Two extra tiles cover partly
     * visible tiles, and the results are clamped to the map. For example, offset 100, 32 px tiles
     * and an 800 px panel give west 3 and east 3 + 25 + 2 = 30.
     */
    private void findViewableTiles() {
        westBound = this.pixelOffset.width / this.tileSize.width;
        eastBound = westBound + (this.panelSize.width / this.tileSize.width) + 2;
        // A negative offset divides toward zero, for example -80 / 32 = -2, so this raises the
        // bound to 0.
        westBound = Math.max(0, westBound);
        eastBound = Math.min(view.getMapWidth(), eastBound);
        northBound = this.pixelOffset.height / tileSize.height;
        southBound = northBound + (this.panelSize.height / this.tileSize.height) + 2;
        northBound = Math.max(0, northBound);
        southBound = Math.min(view.getMapHeight(), southBound);
    }

    /** Range of tile indices currently in view. */
    private int westBound, eastBound, northBound, southBound;
    int wBound() { return westBound; }
    int eBound() { return eastBound; }
    int nBound() { return northBound; }
    int sBound() { return southBound; }

    /**
     * Converts a location on the absolute map to the absolute pixel coordinates of
     * the upper-left hand corner of that tile
     * @param l - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getAbsoluteTileNW(Location l) {
        return new PixelCoord(l.x * this.tileSize.width, l.y * this.tileSize.height);
    }

    /**
     * Converts a location on the absolute map to the absolute pixel coordinates of
     * the upper-left hand corner of that tile
     * @param x - Location on the absolute map
     * @param y - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getAbsoluteTileNW(int x, int y) {
        return new PixelCoord(x * this.tileSize.width, y * this.tileSize.height);
    }

    /**
     * Converts a location on the absolute map to the pixel coordinates of the upper-left
     * hand corner of that tile, relative to the upper-left hand corner of the panel
     * @param l - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getScreenTileNW(Location l) {
        // Negative when the tile lies left of or above the visible area.
        return new PixelCoord(l.x * this.tileSize.width - this.pixelOffset.width,
                l.y * this.tileSize.height - this.pixelOffset.height);
    }

    /**
     * Converts a location on the absolute map to the pixel coordinates of the upper-left
     * hand corner of that tile, relative to the upper-left hand corner of the panel
     * @param x - Location on the absolute map
     * @param y - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getScreenTileNW(int x, int y) {
        return new PixelCoord(x * this.tileSize.width - this.pixelOffset.width,
                y * this.tileSize.height - this.pixelOffset.height);
    }

    /**
     * Converts a location on the absolute map to the absolute pixel coordinates of
     * the center of that tile
     * @param l - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getAbsoluteTileCenter(Location l) {
        return new PixelCoord(l.x * this.tileSize.width + (this.tileSize.width / 2),
                        l.y * this.tileSize.height + (this.tileSize.height / 2));
    }

    /**
     * Converts a location on the absolute map to the absolute pixel coordinates of
     * the center of that tile
     * @param x - Location on the absolute map
     * @param y - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getAbsoluteTileCenter(int x, int y) {
        return new PixelCoord(x * this.tileSize.width + (this.tileSize.width / 2),
                        y * this.tileSize.height + (this.tileSize.height / 2));
    }

    /**
     * Converts a location on the absolute map to the pixel coordinates of the center
     * of that tile, relative to the upper-left hand corner of the panel
     * @param l - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getScreenTileCenter(Location l) {
        return new PixelCoord(l.x * this.tileSize.width - this.pixelOffset.width + (this.tileSize.width / 2),
                        l.y * this.tileSize.height - this.pixelOffset.height + (this.tileSize.height / 2));
    }

    /**
     * Converts a location on the absolute map to the pixel coordinates of the center
     * of that tile, relative to the upper-left hand corner of the panel
     * @param x - Location on the absolute map
     * @param y - Location on the absolute map
     * @return  - the resulting PixelCoord
     */
    public PixelCoord getScreenTileCenter(int x, int y) {
        return new PixelCoord(x * this.tileSize.width - this.pixelOffset.width + (this.tileSize.width / 2),
                        y * this.tileSize.height - this.pixelOffset.height + (this.tileSize.height / 2));
    }

    /**
     * Method that converts an absolute pixel coordinate onto the current drawspace
     * @param offset Absolute pixel coordinate
     * @return The coordinate relative to the upper-left hand corner of the panel
     */
    public PixelCoord absoluteToRelative(PixelCoord offset) {
        // Only the scroll offset is removed. No scaling is applied.
        return new PixelCoord(offset.width - this.pixelOffset.width,
                offset.height - this.pixelOffset.height);
    }

    /**
     * Method that converts the reference point of the given object to an absolute pixel
     * offset.
     * @throws IllegalArgumentException if the object is neither a UnitStats nor a Location
     * @throws IllegalArgumentException if the object is null
     * @throws IllegalArgumentException if the object is a UnitStats with no location on the map
     * @param target Unit or location to convert
     * @return Absolute pixel coordinates of the center of the object's tile
     */
    public PixelCoord getAbsoluteOffset(AffectedImmutable<?> target) {
        Location l;
        if (target == null)
            throw new IllegalArgumentException();
        // A unit is resolved to its tile through the viewer. A unit that is not on the map is
        // rejected.
        if (target instanceof UnitStats) {
            l = view.getLocation((UnitStats)target);
            if (l == null)
                throw new IllegalArgumentException();
        } else if (target instanceof Location) {
            l = (Location) target;
        } else {
            throw new IllegalArgumentException();
        }
        return getAbsoluteTileCenter(l);
    }
}
