/*
 * Loads one map from a campaign XML file into model objects and prepared artwork, and offers
 * static helpers that read unit images and map completion records. The constructor makes a single
 * pass over the root's children. Faction elements become factions, groups, placed units and
 * waiting units. Tileset elements load image sheets keyed by their first tile number, terrainset
 * elements build terrains with their corner drawers, and layer elements fill the tile grid row by
 * row. After that pass it cuts a quarter image per corner for every tile number the drawers named,
 * and only then attaches win conditions. The getters return the built collections directly.
 */
package view;

import framework.ElementFinder;
import framework.Log;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.Faction;
import model.GenericUnitStatsTracker;
import model.Group;
import model.Location;
import model.ModelFactory;
import model.SaveManager;
import model.StatsPack;
import model.Terrain;
import model.Tile;
import model.Unit;
import model.UnitStats;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import play.CampaignResources;

import view.hub.CompletionInfo;
import view.mapviewer.animation.AnimFactFactImpl;
import view.mapviewer.animation.NonAnimatorFactory;
import view.mapviewer.terrain.CornerReturner;
import view.mapviewer.terrain.CornerReturnerCHV;
import view.mapviewer.terrain.CornerReturnerHV;
import view.mapviewer.terrain.CornerReturnerHVImpl;
import view.mapviewer.terrain.CornerReturnerImpl;
import view.mapviewer.terrain.CornerReturnerTriv;
import view.mapviewer.terrain.CornerReturnerV;
import view.mapviewer.terrain.CornerReturnerVImpl;
import view.mapviewer.terrain.SingleCornerDrawer;
import view.mapviewer.terrain.SingleCornerDrawerImpl;
import view.mapviewer.terrain.TerrainCornerHolder;
import view.mapviewer.terrain.TerrainCornerHolder.Corner;
import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * Every field is filled by the constructor and is then read through the getters below.
 */
public class MapFileReader implements ModelFactory.MapFileInfo {
	private static final String unitGraphicsPath = "graphics/units/";
	private static final String tilesetGraphicsPath = "graphics/tilesets/";
	/**
	 * Prefix for the map file itself, for group source files and for the shared unit list.
	 */
	private static final String unitStatsPath = "maps/";
	
	private Tile[][] tiles;
	private List<Faction> factions;
	private List<Group> groups;
	/**
	 * Units placed on the map with their start position; stored-unit elements move a unit here out
	 * of undeployedUnits, and inline units go to exactly one of the two.
	 */
	private Map<Unit, Location> units;
	private HashSet<Unit> undeployedUnits;
	
	/**
	 * One map per Corner, indexed by corner.index, from tile number to that corner's quarter of
	 * the tile; only tile numbers named by terrain drawers get an entry.
	 */
	private HashMap<Integer, BufferedImage>[] tileMaps;
	/**
	 * Corner drawers and ancestor list per terrain, including an entry for the null tile's terrain
	 * registered before any terrain is read.
	 */
	private HashMap<Terrain, TerrainCornerHolder> tchMap;
	
	private int tilewidth;
	private int tileheight;
	private Location cursorStart;
	/**
	 * Campaign-relative path of the map; a mapName of "a" gives "maps/a.tmx".
	 */
	private String file;
	
	private Map<String, Faction> factionIDs;
	/**
	 * Per faction, its groups keyed by the group element's id attribute.
	 */
	private Map<Faction, Map<String, Group>> groupIDs;
	/**
	 * Terrains keyed by the id attribute of their terrain element.
	 */
	private HashMap<Integer, Terrain> terrainMap;
	/**
	 * Per group, generic unit trackers keyed by the index attribute of their unit-gen element;
	 * unit-gen elements without an index are built but not stored.
	 */
	private Map<Group, Map<String, GenericUnitStatsTracker>> unitGens;
	/**
	 * False only when the root has saveCompl="n"; true when the attribute is missing or holds
	 * anything else.
	 */
	private boolean saveCompletions;
	
	private String startMsg;
	
	public Dimension getTileSize() {
		return new Dimension(tilewidth, tileheight);
	}
	
	public List<Faction> getFactions(){
		return factions;
	}
	public List<Group> getGroups(){
		return groups;
	}
	
	public Tile[][] getTiles(){
		return tiles;
	}
	public Map<Unit, Location> getUnits(){
		return units;
	}
	public Set<Unit> getUndeployedUnits(){
		return undeployedUnits;
	}
	
	public HashMap<Integer, BufferedImage>[] getTileImages() {
		return tileMaps;
	}
	public HashMap<Terrain, TerrainCornerHolder> getTchMap() {
		return tchMap;
	}
	
	public Location getCursorStart() {return cursorStart;}
	public boolean saveCompletions() {return saveCompletions;}
	public String getFile() {return file;}
	public String getStartMsg() {return startMsg;}
	
	public Map<String, Faction> factionsById() {
		return factionIDs;
	}
	public Map<Faction, Map<String, Group>> groupsById() {
		return groupIDs;
	}
	public Map<Integer, Terrain> terrFinder() {
		return terrainMap;
	}
	public Map<Group, Map<String, GenericUnitStatsTracker>> unitGenerators() {
		return unitGens;
	}
	
	/**
	 * Draws the four quarters of tile num into corners, one quarter per Corner, taking them from
	 * the tileset whose first tile number is the largest one not above num. Each target image must
	 * be half a tile in each direction. num must be at least the smallest key in tilesets, or no
	 * sheet is found.
	 */
	private static void findTile(BufferedImage[] corners, PixelCoord tileSize, PixelCoord halfTilesize, TreeMap<Integer, BufferedImage> tilesets, Integer num){
			for (Corner corner : Corner.values()) {
				Graphics2D targetGC = corners[corner.index].createGraphics();
				
				// The TreeMap iterates its keys in ascending order, so stopping at the first key
				// above num leaves lastTileset at the floor key.
				Integer lastTileset = null;
				Iterator<Integer> iter = tilesets.keySet().iterator();
				while (iter.hasNext()) {
					int next = iter.next();
					if (next > num) break;
					lastTileset = next;
				}
				
				BufferedImage tileset = tilesets.get(lastTileset);
				// With sheets at 1 and 101, num 105, a 256-pixel-wide sheet and 32-pixel tiles:
				// rowsize is 8, newnum is 4, so col is 4 and row is 0.
				int rowsize = tileset.getWidth()/tileSize.width;
				int newnum = num - lastTileset;
				int col = newnum%rowsize;
				int row = newnum/rowsize;
				
				// The source rectangle is the tile's cell, shifted by xPos and yPos half-tiles;
				// with the numbers above and a corner at xPos 1, yPos 0, it spans x 144 to 160 and
				// y 0 to 16.
				targetGC.drawImage(tileset, 
					 			   0, 0,
				                   halfTilesize.width, halfTilesize.height,
				                   col*tileSize.width+corner.xPos*halfTilesize.width,
				                   row*tileSize.height+corner.yPos*halfTilesize.height,
				                   col*tileSize.width+(corner.xPos+1)*halfTilesize.width, 
				                   row*tileSize.height+(corner.yPos+1)*halfTilesize.height, null);
				targetGC.dispose();
			}
	}
	
	/**
	 * Parses the map named mapName and builds every collection the getters return. Parser, I/O and
	 * image-reading failures propagate to the caller. Elements inside the root are handled in
	 * document order, which matters where noted below.
	 */
	public MapFileReader(String mapName) throws SAXException, IOException, ParserConfigurationException {
		file = new StringBuilder(unitStatsPath).append(mapName).append(".tmx").toString();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// keep the parser from resolving external entities and DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Sheets keyed by firstgid; they are only used after the loop, so tileset elements may
		// appear anywhere in the file.
		final TreeMap<Integer, BufferedImage> tilesets = new TreeMap<Integer, BufferedImage>();
		// Quarter images are made compatible with the default screen so drawing them does not need
		// a format conversion.
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

		Document document = builder.parse(CampaignResources.loadFromCampaign(file));
		Element root = document.getDocumentElement();
		NodeList topNodes = root.getChildNodes();
		
		//retrieve info from the root node
		final int width = new Integer(root.getAttribute("width"));
		final int height = new Integer(root.getAttribute("height"));
		tilewidth = new Integer(root.getAttribute("tilewidth"));
		tileheight = new Integer(root.getAttribute("tileheight"));
		cursorStart = new Location(Integer.valueOf(root.getAttribute("cursorx")), 
				                   Integer.valueOf(root.getAttribute("cursory")));
		// Only the exact value "n" turns completion saving off.
		saveCompletions = !root.hasAttribute("saveCompl") || !(root.getAttribute("saveCompl").equals("n"));
		
		terrainMap = new HashMap<Integer, Terrain>();
		tchMap = new HashMap<Terrain, TerrainCornerHolder>();
		// The null tile's terrain gets four null drawers and an ancestor list holding only itself,
		// so lookups for it find an entry.
		SingleCornerDrawer[] nullTchArray = {SingleCornerDrawer.nullInstance, 
						                     SingleCornerDrawer.nullInstance, 
						                     SingleCornerDrawer.nullInstance, 
						                     SingleCornerDrawer.nullInstance};
		
		LinkedList<Terrain> nullAncList = new LinkedList<Terrain>();
		nullAncList.add(Tile.nullTile.getTerrain());
		TerrainCornerHolder nullTch = new TerrainCornerHolder(nullTchArray, nullAncList);
		tchMap.put(Tile.nullTile.getTerrain(), nullTch);
		// Shared across all groups, so units naming the same sheet reuse one UnitImager and the
		// image is read only once.
		HashMap<String, UnitImager> unitImageMap = new HashMap<String, UnitImager>();
		
		// Java cannot create an array of a generic type, so a raw HashMap array is made and cast.
		tileMaps = (HashMap<Integer, BufferedImage>[])(new HashMap[Corner.values().length]);
		
		for (Corner corner : Corner.values()) {
			tileMaps[corner.index] = (new HashMap<Integer, BufferedImage>());
		}
		
		// Indexed [row][column], that is [y][x].
		tiles = new Tile[height][width];
		factions = new LinkedList<Faction>();
		factionIDs = new HashMap<String, Faction>();
		groupIDs = new HashMap<Faction, Map<String, Group>>();
		unitGens = new HashMap<Group, Map<String, GenericUnitStatsTracker>>();
		// Objective elements are kept until every unit is known, because win conditions are built
		// from the full unit sets.
		Map<Faction, Element> objectives = new HashMap<Faction, Element>();
		// Tile numbers referred to by any corner drawer; only these get quarter images cut after
		// parsing.
		Set<Integer> usedTiles = new HashSet<Integer>();
		groups = new LinkedList<Group>();
		units = new HashMap<Unit, Location>();
		undeployedUnits = new HashSet<Unit>();
		// Declared outside the loop, so a second layer element continues filling where the first
		// stopped instead of starting at row 0.
		int lastrow = 0;
		int lastcol = 0;
		
		//top-level tags
		for(int j = 0; j < topNodes.getLength(); j++){
			Node topNode = topNodes.item(j);
			
			if(topNode.getNodeType() == Node.ELEMENT_NODE && ((Element)topNode).getTagName().equals("startmsg")){
				startMsg = ((Element)topNode).getTextContent().trim();
			}
			else if(topNode.getNodeType() == Node.ELEMENT_NODE && ((Element)topNode).getTagName().equals("units")){
				NodeList factionNodes = topNode.getChildNodes();
						
				//faction tag
				for(int k = 0; k < factionNodes.getLength(); k++){
					Node factionNode = factionNodes.item(k);
					if(factionNode.getNodeType() == Node.ELEMENT_NODE && ((Element)factionNode).getTagName().equals("faction")){
						// The model faction is wrapped in a ViewFaction before it is stored, so
						// every map below is keyed by the wrapped object.
						Faction currFaction = ModelFactory.newFaction(((Element)factionNode).getAttribute("id"));
						Color zocColor = null;
						if (((Element)factionNode).hasAttribute("zoccolor") &&
							((Element)factionNode).hasAttribute("zocalpha")) {
							// Integer.decode accepts decimal, 0x or # hex and leading-0 octal;
							// 0x336699 splits into red 51, green 102 and blue 153.
							int zocrgb = Integer.decode(((Element)factionNode).getAttribute("zoccolor"));
							int zoca = Integer.decode(((Element)factionNode).getAttribute("zocalpha"));
							zocColor = new Color(zocrgb>>16, (zocrgb>>8)%256, (zocrgb)%256, zoca);
						}
						currFaction = new ViewFaction(currFaction, zocColor);
						factionIDs.put(((Element)factionNode).getAttribute("id"), currFaction);
						groupIDs.put(currFaction, new HashMap<String, Group>());
						factions.add(currFaction);
						NodeList groupNodes = factionNode.getChildNodes();
						
						//group tag
						for(int m = 0; m < groupNodes.getLength(); m++){
							Node groupNode = groupNodes.item(m);
							if(groupNode.getNodeType() == Node.ELEMENT_NODE && ((Element)groupNode).getTagName().equals("objective")) {
								// If a faction has several objective elements, the last one
								// replaces the others.
								objectives.put(currFaction, (Element)groupNode);
							}
							else if(groupNode.getNodeType() == Node.ELEMENT_NODE && ((Element)groupNode).getTagName().equals("group")){
								Element groupElt = (Element)groupNode;
								Group currGroup = ModelFactory.newGroup(currFaction, groupElt.getAttribute("name"));
								Map<String, GenericUnitStatsTracker> genericsByIndex = new HashMap<String, GenericUnitStatsTracker>(); 
								groups.add(currGroup);
								groupIDs.get(currFaction).put(groupElt.getAttribute("id"), currGroup);
								unitGens.put(currGroup, genericsByIndex);
								// Per group, which unit stats carry each AI letter; it grows as
								// units are read and is handed to the group mover.
								Map<Character, Set<UnitStats>> aiMap = new HashMap<Character, Set<UnitStats>>();
								
								// units listed in a separate file named by the attribute "source"
								if (groupElt.hasAttribute("source")) {
									Document unitDoc = builder.parse(CampaignResources.loadFromCampaign(new StringBuilder(unitStatsPath).append(groupElt.getAttribute("source")).toString()));
									Element unitListElt = unitDoc.getDocumentElement();
									NodeList sourceNodes = unitListElt.getChildNodes();
									for (int n = 0; n < sourceNodes.getLength(); n++) {
										Node sourceNode = sourceNodes.item(n);
										if (sourceNode.getNodeType() == Node.ELEMENT_NODE && ((Element)sourceNode).getTagName().equals("unit")) {
											UnitStats unitStats = parseUnit((Element)sourceNode, unitImageMap, currGroup, genericsByIndex);
											undeployedUnits.add(ModelFactory.newUnit(unitStats));
										}
										else if (sourceNode.getNodeType() == Node.ELEMENT_NODE && ((Element)sourceNode).getTagName().equals("unit-gen")) {
											UnitStats us = parseUnit((Element)sourceNode, unitImageMap, currGroup, genericsByIndex);
											GenericUnitStatsTracker g = ModelFactory.newGeneric(us.getPack(), us.getName(), us.getGroup(), us.viewKey());
											if (((Element)sourceNode).hasAttribute("index")) genericsByIndex.put(((Element)sourceNode).getAttribute("index"), g);
										}
									}
								}
								
								NodeList unitNodes = groupNode.getChildNodes();
								
								for (int n = 0; n < unitNodes.getLength(); n++) {
									Node unitNode = unitNodes.item(n);
									if (unitNode.getNodeType() == Node.ELEMENT_NODE && ((Element)unitNode).getTagName().equals("unit")) {
										UnitStats unitStats = parseUnit((Element)unitNode, unitImageMap, currGroup, genericsByIndex);
										Unit unit = ModelFactory.newUnit(unitStats);
										// Each character of the AI attribute is one letter; a
										// missing attribute reads as an empty string and adds
										// nothing.
										for (Character q : ((Element)unitNode).getAttribute("AI").toCharArray()) {
											if (aiMap.containsKey(q))
												aiMap.get(q).add(unitStats);
											else{
												HashSet<UnitStats> r = new HashSet<UnitStats>();
												r.add(unitStats);
												aiMap.put(q, r);
											}
										}
										// A unit with x is placed at (x, y) and must then also
										// have y; without x it waits in undeployedUnits.
										if(((Element)unitNode).hasAttribute("x")){
											int x = new Integer(((Element)unitNode).getAttribute("x"));
											int y = new Integer(((Element)unitNode).getAttribute("y"));
											units.put(unit, new Location(x,y));
										}
										else{
											undeployedUnits.add(unit);	
										}
									}
									else if (unitNode.getNodeType() == Node.ELEMENT_NODE && ((Element)unitNode).getTagName().equals("unit-gen")) {
										UnitStats us = parseUnit((Element)unitNode, unitImageMap, currGroup, genericsByIndex);
										GenericUnitStatsTracker g = ModelFactory.newGeneric(us.getPack(), us.getName(), us.getGroup(), us.viewKey());
										if (((Element)unitNode).hasAttribute("index")) genericsByIndex.put(((Element)unitNode).getAttribute("index"), g);
									}
									else if (unitNode.getNodeType() == Node.ELEMENT_NODE && ((Element)unitNode).getTagName().equals("stored-unit")) {
										Element storedElt = (Element)unitNode;
										for (Unit u : undeployedUnits) {
											if (u.getName().equals(storedElt.getAttribute("name"))) {
												if(storedElt.hasAttribute("x")){
													int x = new Integer(storedElt.getAttribute("x"));
													int y = new Integer(storedElt.getAttribute("y"));
													units.put(u, new Location(x,y));
													// The break below comes right after this removal, so
													// the loop never continues over the set it has just
													// changed.
													undeployedUnits.remove(u);
												}
												// The AI letters come from the stored-unit element,
												// not from the unit's original definition.
												for (Character q : ((Element)unitNode).getAttribute("AI").toCharArray()) {
													if (aiMap.containsKey(q))
														aiMap.get(q).add(u.getUnitStats());
													else{
														HashSet<UnitStats> r = new HashSet<UnitStats>();
														r.add(u.getUnitStats());
														aiMap.put(q, r);
													}
												}
												break;
											}
										}
									}
									else if (unitNode.getNodeType() == Node.ELEMENT_NODE && ((Element)unitNode).getTagName().equals("mover")) {
										// Built from the AI letters gathered so far, so only units
										// and stored units above the mover element in the group
										// are included.
										currGroup.setGroupMover(ModelFactory.groupMover(currGroup, aiMap, (Element) unitNode));
									}
								}	
							}
						}
					}
				}
			}
			else if(topNode.getNodeType() == Node.ELEMENT_NODE && ((Element)topNode).getTagName().equals("tileset")){
				// firstgid is the tile number of the sheet's first cell; findTile subtracts it to
				// get the cell index.
				int firstgid = new Integer(((Element)topNode).getAttribute("firstgid"));
				NodeList imageNodes = topNode.getChildNodes();
				
				//image tag
				for (int k = 0; k < imageNodes.getLength(); k++){
					Node imageNode = imageNodes.item(k);
					if (imageNode.getNodeType() == Node.ELEMENT_NODE && ((Element)imageNode).getTagName().equals("image")){
						// The image source is relative to the tileset graphics folder.
						String imgPath = new StringBuilder(tilesetGraphicsPath).append(((Element)imageNode).getAttribute("source")).toString();
						BufferedImage tset = ImageIO.read(CampaignResources.loadFromCampaign(imgPath));
						tilesets.put(firstgid, tset);
					}
				}	
			}
			else if(topNode.getNodeType() == Node.ELEMENT_NODE && ((Element)topNode).getTagName().equals("terrainset")){
				NodeList terrainNodes = topNode.getChildNodes();
				
				//terrain tag
				for(int k = 0; k < terrainNodes.getLength(); k++){
					Node terrainNode = terrainNodes.item(k);
					if(terrainNode.getNodeType() == Node.ELEMENT_NODE && ((Element)terrainNode).getTagName().equals("terrain")){
						NodeList partNodes = terrainNode.getChildNodes();
						// Any child element other than draw defines the terrain, and a draw
						// element uses the terrain built before it, so the definition must come
						// first.
						Terrain t = null;
						TerrainCornerHolder tch = null;
						
						for(int m = 0; m < partNodes.getLength(); m++){
							Node partNode = partNodes.item(m);
							if (partNode.getNodeType() == Node.ELEMENT_NODE && ((Element)partNode).getTagName().equals("draw")) {
								tch = cornerGenerator((Element)partNode, t, terrainMap, tchMap, tileMaps, usedTiles);
							}
							else if (partNode.getNodeType() == Node.ELEMENT_NODE) {
								t = ModelFactory.newTerrain((Element)partNode, terrainMap, factionIDs);
							}
						}
						
						// When a terrain element has no draw child, the terrain is stored with a
						// null corner holder.
						tchMap.put(t, tch);
						// Terrains are registered only after they are complete, so a parent or
						// countsas id in a draw element must name a terrain from an earlier
						// terrain element.
						terrainMap.put(new Integer(((Element)terrainNode).getAttribute("id")), t);
					}
				}
			}
			else if(topNode.getNodeType() == Node.ELEMENT_NODE && ((Element)topNode).getTagName().equals("layer")) {
				NodeList layerNodes = topNode.getChildNodes();
				
				for (int k = 0; k < layerNodes.getLength(); k++) {
					Node layerNode = layerNodes.item(k);
					
					if ((layerNode.getNodeType() == Node.ELEMENT_NODE) && ((Element)layerNode).getTagName().equals("data")) {
						NodeList dataNodes = layerNode.getChildNodes();
						
						for (int m = 0; m < dataNodes.getLength(); m++) {
							Node dataNode = dataNodes.item(m);
							
							if (dataNode.getNodeType() == Node.ELEMENT_NODE && ((Element)dataNode).getTagName().equals("tile")) {
								// The grid is filled in row-major order; with width 3, the fourth
								// tile element goes to row 1, column 0. This reader is passed in,
								// so the collections filled by earlier elements are reachable
								// through its getters.
								tiles[lastrow][lastcol] = ModelFactory.newTile(this, lastcol, lastrow, (Element)dataNode);
								lastcol++;
								if (lastcol >= width) {
									lastcol = 0;
									lastrow++;
								}
							}
						}
					}
				}
			}
		}
		
		PixelCoord tileSize = new PixelCoord(tilewidth, tileheight);
		// Integer division; an odd tile size drops the last pixel row or column from the quarters.
		PixelCoord halfTile = new PixelCoord(tilewidth/2, tileheight/2);
		
		// Each used tile number gets four fresh translucent quarter images, one per corner, which
		// are stored under that number in the matching tileMaps entry.
		for (Integer i : usedTiles) {
			BufferedImage[] tempCorners = {
					gc.createCompatibleImage(halfTile.width, halfTile.height, Transparency.TRANSLUCENT),
					gc.createCompatibleImage(halfTile.width, halfTile.height, Transparency.TRANSLUCENT),
					gc.createCompatibleImage(halfTile.width, halfTile.height, Transparency.TRANSLUCENT),
					gc.createCompatibleImage(halfTile.width, halfTile.height, Transparency.TRANSLUCENT),
			};
			findTile(tempCorners, tileSize, halfTile, tilesets, i);
			for (int j=0; j<Corner.values().length; j++) {
				tileMaps[j].put(i, tempCorners[j]);
			}
		}
		
		// Run last, when units and undeployedUnits hold every unit from all factions.
		for (Faction i : objectives.keySet()) {
			i.setWinCond(ModelFactory.winCondition(objectives.get(i), factionIDs, units.keySet(), undeployedUnits, i));
		}
	}
	
	/**
	 * Builds the corner drawers and ancestor list for one terrain from its draw element. A corner
	 * element either names a fixed tile or holds a tree of v, h and c choices keyed by terrain
	 * types, and every tile number met is added to usedTiles. The parent and countsas ids must
	 * already be in terrainMap and tchMap.
	 */
	private TerrainCornerHolder cornerGenerator(Element node_m, Terrain thisTerr, Map<Integer, Terrain> terrainMap, Map<Terrain, TerrainCornerHolder> tchMap, Map<Integer, BufferedImage>[] cornerImageMaps, Set<Integer> usedTiles) {
		boolean drawParent = false;
		LinkedList<Terrain> ancestorList;
		
		// With parent, the ancestors are the parent's list plus this terrain; with countsas, they
		// are a copy of the other terrain's list without this one; otherwise they are this terrain
		// alone.
		if (node_m.hasAttribute("parent")) {
			Integer immediateAnc = new Integer(node_m.getAttribute("parent"));
			// Copied, so adding this terrain leaves the parent's own list unchanged.
			ancestorList = new LinkedList<Terrain> (tchMap.get(terrainMap.get(immediateAnc)).ancestorList);
			ancestorList.add(thisTerr);
		}
		else if (node_m.hasAttribute("countsas")) {
			Integer countsAs = new Integer(node_m.getAttribute("countsas"));
			ancestorList = new LinkedList<Terrain> (tchMap.get(terrainMap.get(countsAs)).ancestorList);
		}
		else {
			ancestorList = new LinkedList<Terrain>();
			ancestorList.add(thisTerr);
		}
		
		NodeList cornerNodes = node_m.getChildNodes();
		// Slots stay null if the draw element has no corner child.
		SingleCornerDrawer[] sdcArr = new SingleCornerDrawer[Corner.values().length];
		
		for (int n=0; n<cornerNodes.getLength(); n++) {
			Node cornerNode = cornerNodes.item(n);
			if ((cornerNode.getNodeType() == Node.ELEMENT_NODE) && ((Element)cornerNode).getTagName().equals("corner")) {
				// Only drawtree="y" sets drawParent; it is reset for each corner element.
				if (((Element)cornerNode).hasAttribute("drawtree") && (((Element)cornerNode).getAttribute("drawtree").equals("y"))) {
					drawParent = true;
				}
				else {
					drawParent = false;
				}
				
				CornerReturner cr;
				
				// A tile attribute on the corner gives a fixed tile and skips the v tree.
				if (((Element)cornerNode).hasAttribute("tile")) {
					Integer tempVal = new Integer(((Element)cornerNode).getAttribute("tile"));
					cr = new CornerReturnerTriv(tempVal);
					usedTiles.add(tempVal);
				}
				else {
					Map<TerrainTreeElt, CornerReturnerV> crvMap = new HashMap<TerrainTreeElt, CornerReturnerV> ();
					NodeList vNodes = cornerNode.getChildNodes();
					
					for (int o=0; o<vNodes.getLength(); o++) {
						Node vNode = vNodes.item(o);
						if ((vNode.getNodeType() == Node.ELEMENT_NODE) && ((Element)vNode).getTagName().equals("v")) {
							CornerReturnerV crv;
							
							if (((Element)vNode).hasAttribute("tile")) {
								Integer tempVal = new Integer(((Element)vNode).getAttribute("tile"));
								crv = new CornerReturnerTriv(tempVal);
								usedTiles.add(tempVal);
							}
							else {
								Map<TerrainTreeElt, CornerReturnerHV> crhvMap = new HashMap<TerrainTreeElt, CornerReturnerHV>();
								NodeList hNodes = vNode.getChildNodes();
								
								for (int p=0; p<hNodes.getLength(); p++) {
									Node hNode = hNodes.item(p);
									if ((hNode.getNodeType() == Node.ELEMENT_NODE) && ((Element)hNode).getTagName().equals("h")) {
										CornerReturnerHV crhv;
										
										if (((Element)hNode).hasAttribute("tile")) {
											Integer tempVal = new Integer(((Element)hNode).getAttribute("tile"));
											crhv = new CornerReturnerTriv(tempVal);
											usedTiles.add(tempVal);
										}
										else {
											Map<TerrainTreeElt, CornerReturnerCHV> crchvMap = new HashMap<TerrainTreeElt, CornerReturnerCHV>();
											NodeList cNodes = hNode.getChildNodes();
											
											for (int q = 0; q<cNodes.getLength(); q++) { 
												Node cNode = cNodes.item(q);
												if ((cNode.getNodeType() == Node.ELEMENT_NODE) && ((Element)cNode).getTagName().equals("c")) {
													Integer tempVal = new Integer(((Element)cNode).getAttribute("tile"));
													CornerReturnerCHV crchv = new CornerReturnerTriv(tempVal);
													usedTiles.add(tempVal);
													
													// Each TerrainTreeElt whose repChar occurs in types
													// maps to this tile; c elements must have a numeric
													// tile attribute.
													String typeStr = ((Element)cNode).getAttribute("types");
													
													for (TerrainTreeElt tte : TerrainTreeElt.values()) {
														if (typeStr.indexOf(tte.repChar) > -1) {
															crchvMap.put(tte, crchv);
														}
													}
												}
											}
											
											// An h element without a tile chooses among its c
											// children by terrain type.
											crhv = new CornerReturnerHVImpl(crchvMap);
										}
										
										String typeStr = ((Element)hNode).getAttribute("types");
										
										for (TerrainTreeElt tte : TerrainTreeElt.values()) {
											if (typeStr.indexOf(tte.repChar) > -1) {
												crhvMap.put(tte, crhv);
											}
										}
									}
								}
								
								// A v element without a tile chooses among its h children in the
								// same way.
								crv = new CornerReturnerVImpl(crhvMap);
							}
							
							String typeStr = ((Element)vNode).getAttribute("types");
							
							for (TerrainTreeElt tte : TerrainTreeElt.values()) {
								if (typeStr.indexOf(tte.repChar) > -1) {
									crvMap.put(tte, crv);
								}
							}
						}
					}
					
					// The corner's returner chooses among its v children.
					cr = new CornerReturnerImpl(crvMap);
				}
				
				// One corner element fills all four slots, each reading from its own corner's
				// image map, so when several corner elements are present the last one's drawers
				// are kept.
				for (Corner corner : Corner.values()) {
					sdcArr[corner.index] = new SingleCornerDrawerImpl(cr, cornerImageMaps[corner.index], drawParent);
				}
			}
		}
		
		// The holder gets the drawer array and the ancestor list worked out above.
		return new TerrainCornerHolder(sdcArr, ancestorList);
	}
	
	/**
	 * Builds unit stats from a unit or unit-gen element: an image child sets the imager through
	 * the shared cache, and a unit-stats child sets the stats pack using the group's generics. If
	 * either child is missing, null is passed on for it; if one appears twice, the later one wins.
	 */
	private UnitStats parseUnit(Element unitElt, Map<String, UnitImager> unitImageMap, Group currGroup, Map<String, GenericUnitStatsTracker> summons) throws IOException {
		String name = unitElt.getAttribute("name");
		StatsPack statsPack = null;
		UnitImager imager = null;
		
		NodeList partNodes = unitElt.getChildNodes();
		for (int p = 0; p < partNodes.getLength(); p++) {
			Node partNode = partNodes.item(p);
			if (partNode.getNodeType() == Node.ELEMENT_NODE && ((Element)partNode).getTagName().equals("image")) {
				String imgPath = new StringBuilder(unitGraphicsPath).append(((Element)partNode).getAttribute("source")).toString();
				// The cache key is the full path, so two units naming the same file share one
				// imager.
				if (!unitImageMap.containsKey(imgPath)) {
					unitImageMap.put(imgPath, new UnitImager(ImageIO.read(CampaignResources.loadFromCampaign(imgPath))));
				}
				imager = unitImageMap.get(imgPath);
			}
			else if (partNode.getNodeType() == Node.ELEMENT_NODE && ((Element)partNode).getTagName().equals("unit-stats")) {
				statsPack = ModelFactory.statsPack((Element)partNode, 
						                            AnimFactFactImpl.instance, 
						                            NonAnimatorFactory.instance, 
						                            summons);
			}
		}
		
		return ModelFactory.newUnitStats(imager, statsPack, name, currGroup);
	}

	/**
	 * Reads every unit's image from the shared unit list file, keyed by unit name in sorted order.
	 * A unit whose image cannot be read is logged and left out. If the list cannot be parsed, the
	 * failure is logged and the images gathered so far are returned, which may be none.
	 */
	public static TreeMap<String,UnitImager> getUnitImages() {
		TreeMap<String,UnitImager> imgMap = new TreeMap<String,UnitImager>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		DocumentBuilder builder;
		// setFeature can throw ParserConfigurationException, so the entity settings sit inside the
		// same try as the parse.
		try {
			// keep the parser from resolving external entities and DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			Document unitDoc = builder.parse(CampaignResources.loadFromCampaign(new StringBuilder(unitStatsPath).append("units.ux").toString()));
			Element unitListElt = unitDoc.getDocumentElement();
			for(Element e : ElementFinder.find(unitListElt, "unit")){
				String n = e.getAttribute("name");
				// A unit with several image children keeps the last one that loads.
				for(Element imgElt : ElementFinder.find(e, "image")){
					String s = imgElt.getAttribute("source");
					try{
					imgMap.put(n, new UnitImager(ImageIO.read(CampaignResources.loadFromCampaign(new StringBuilder(unitGraphicsPath).append(s).toString()))));
					}catch(IOException x){
						Log.log.warning("No image for unit " + n + ": " + x.getMessage());
					}
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Log.log.warning("No unit list: " + e.getMessage());
		}
				
		return imgMap;
	}
	
	/**
	 * Adds a completion record to target for each node of the hub's first nodelist element;
	 * score="noscore" marks a map as not completable.
	 */
	public static void loadCompletions(Map<String, CompletionInfo> target, Map<String, UnitImager> units, Element hubElt) {
		for(Element e : ElementFinder.find(hubElt, "nodelist")) {
			for (Element node : ElementFinder.find(e, "node")) {
				String id = node.getAttribute("map");
				loadCompletion(target, units, id, !node.hasAttribute("score") || !node.getAttribute("score").equals("noscore"));
			}
			// Returns after the first nodelist, so later nodelist elements are ignored.
			return;
		}
	}
	
	/**
	 * Puts a completion record for mapId into target. The completion folder holds a file named
	 * mapId followed by "using.dat", whose first line names a completion file in the map's own
	 * completion folder. When that chain loads, the record carries the game info. On any
	 * IOException, the record holds only the counts and isCompletable.
	 */
	public static void loadCompletion(Map<String, CompletionInfo> target, Map<String, UnitImager> units, String mapId, boolean isCompletable) {
		File complDir, saveDir;
		complDir = new File(CampaignResources.completionPath(), mapId);
		saveDir = new File(CampaignResources.savePath(), mapId);
		File f = new File(CampaignResources.completionPath(), new StringBuilder(mapId).append("using.dat").toString());
		try (BufferedReader pointer = new BufferedReader(new FileReader(f))) {
			File complFile = new File(complDir, pointer.readLine().trim());
			SaveManager.GameInfo gi = SaveManager.loadInfo(complFile);
			int numCompletions = 0;
			int numSaves = 0;
			// Counts are raw directory entries, so any file in those folders is counted; a missing
			// folder counts as 0.
			if(complDir.exists() && complDir.isDirectory())
				numCompletions = complDir.list().length;
			if(saveDir.exists() && saveDir.isDirectory())
				numSaves = saveDir.list().length;
			target.put(mapId, new CompletionInfo(units, gi, numCompletions, numSaves));
		} catch (IOException ex) {
			int numCompletions = 0;
			int numSaves = 0;
			if(complDir.exists() && complDir.isDirectory())
				numCompletions = complDir.list().length;
			if(saveDir.exists() && saveDir.isDirectory())
				numSaves = saveDir.list().length;
			target.put(mapId, new CompletionInfo(numCompletions, numSaves, isCompletable));
		}
	}
}
