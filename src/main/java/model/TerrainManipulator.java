/*
 * Maps each manipulation kind to a target terrain id read from XML children. It uses a shared
 * id-to-terrain lookup to replace a tile's terrain and record that change on the map.
 */
package model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import model.Terrain.Manipulation;
import model.tasks.TerrainChange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class TerrainManipulator {
	private final TreeMap<Manipulation, Integer> transforms;
	private final Map<Integer, Terrain> terrFinder;
	/**
	 * An empty table, so no manipulation affects the terrain and manipulate does nothing.
	 */
	TerrainManipulator() {
		transforms = new TreeMap<>();
		terrFinder = new HashMap<>();
	}
	/**
	 * Tags are matched case-sensitively and unknown tags are ignored. A repeated tag overwrites
	 * the earlier target, and a "target" that is not an integer throws NumberFormatException.
	 */
	TerrainManipulator(NodeList xmlManips, Map<Integer, Terrain> terrainLookup) {
		transforms = new TreeMap<>();
		for (int i = 0; i < xmlManips.getLength(); i++) {
			if (xmlManips.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element xmlE = (Element)xmlManips.item(i);
				if (xmlE.getTagName().equals("fortify"))
					transforms.put(Manipulation.fortify, new Integer(xmlE.getAttribute("target")));
				else if (xmlE.getTagName().equals("burn"))
					transforms.put(Manipulation.burn, new Integer(xmlE.getAttribute("target")));
				else if (xmlE.getTagName().equals("muddy"))
					transforms.put(Manipulation.muddy, new Integer(xmlE.getAttribute("target")));
				else if (xmlE.getTagName().equals("tremor"))
					transforms.put(Manipulation.tremor, new Integer(xmlE.getAttribute("target")));
				else if (xmlE.getTagName().equals("explode"))
					transforms.put(Manipulation.explode, new Integer(xmlE.getAttribute("target")));
				else if (xmlE.getTagName().equals("singlenpcdeploy"))
					transforms.put(Manipulation.singleNPCDeploy, new Integer(xmlE.getAttribute("target")));
			}
		}
		// Kept by reference and read only when manipulate runs.
		terrFinder = terrainLookup;
	}
	boolean manipulateAffects(Manipulation m) {
		return transforms.containsKey(m);
	}
	/**
	 * Does nothing for a kind with no entry. Otherwise the tile is changed first, then the same
	 * terrain is recorded as a change at the tile's location.
	 */
	void manipulate(Manipulation m, Tile t, BattleMap map) {
		if (transforms.containsKey(m)) {
			Terrain newTerrain = terrFinder.get(transforms.get(m));
			t.setTerrain(newTerrain);
			map.addChange(new TerrainChange(t.getLocation(), newTerrain));
		}
	}
	Collection<Integer> manipulatesTo() {
		// Target ids in enum declaration order, since the TreeMap orders its enum keys that way.
		return transforms.values();
	}
	
	@Override
	public String toString() {
		// Lists the tags in declaration order, each followed by a space, e.g. fortify and burn
		// give "T: <transform_fortify> <transform_burn> ". An empty table gives "".
		StringBuilder sb = new StringBuilder();
		for (Manipulation s : transforms.keySet()) {
			if (s.name.length() > 0) {
				sb.append(s.name);
				sb.append(" ");
			}
		}
		if (sb.length() > 0)
			return "T: " + sb.toString();
		else
			return "";
	}
}
