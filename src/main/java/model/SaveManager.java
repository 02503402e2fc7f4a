/*
 * Reads and writes the action log and header info of save files. A static table maps XML tag names
 * to readers, and six action classes fill it in the static initializer. loadActions rebuilds each
 * saved action in document order, checks it against the current map, applies it, then hands it to
 * the controller, so each action is checked against the state left by the ones before it. The
 * lookup helpers turn saved strings back into map objects for those readers, using the map given
 * at construction. The header is written as element attributes by saveInfo, while loadInfo scans
 * raw file text for it without parsing the whole XML.
 */
package model;

import framework.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.abilities.Ability;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SaveManager {
	BattleMap map;
	public SaveManager(BattleMap bm) {
		map = bm;
	}
	/**
	 * Shared by saveInfo and parseInfo; the trailing zone offset lets a saved date parse back to
	 * the same instant.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.Z");
	
	/**
	 * Keyed by save tag; any element whose tag is not registered here makes loadActions throw.
	 */
	static HashMap<String, MapAction.SaveReader> readers = new HashMap<>();
	
	static {
		EndTurnAction.registerSaveReader(readers);
		StartPlayerInputAction.registerSaveReader(readers);
		EndPlayerInputAction.registerSaveReader(readers);
		MoveSingleTargetUnit.registerSaveReader(readers);
		MoveSingleTargetTile.registerSaveReader(readers);
		MoveAutoTarget.registerSaveReader(readers);
	}
	
	/**
	 * Requires two non-negative integers in parentheses with no spaces, e.g. "(3,12)"; "(-1,2)" or
	 * "(3, 12)" are rejected.
	 */
	static private Pattern locPattern = Pattern.compile("[(]([0-9]+),([0-9]+)[)]");
	
	/**
	 * Uses matches(), so the whole string must fit the pattern; "(3,12)" becomes Location(3, 12),
	 * and anything else is logged and thrown as IllegalArgumentException.
	 */
	public Location locConvert(String s) {
		Matcher m = locPattern.matcher(s);
		if (!m.matches()) {
			IllegalArgumentException e = new IllegalArgumentException("Location string does not match Location regex");
			Log.log.throwing("SaveManager", "locConvert", e);
			throw e;
		}
		return new Location(new Integer(m.group(1)), new Integer(m.group(2)));
	}
	
	/**
	 * Compares the saved string with each group's faction tag and returns the first match in group
	 * order.
	 */
	public Faction factionSearch(String save) {
		for (Group f : map.groupList()) {
			if (f.getFaction().tag().equals(save)) {
				return f.getFaction();
			}
		}
		IllegalArgumentException e = new IllegalArgumentException("Faction not recognized");
		Log.log.throwing("SaveManager", "factionSearch", e);
		throw e;
	}
	
	/**
	 * The main weapon's ability is checked before the listed abilities, so a name shared by both
	 * resolves to the weapon's ability.
	 */
	public Ability abilitySearch(UnitStats u, String s) {
		if (s.equals(u.mainWeapon().abil.name()))
			return u.mainWeapon().abil;
		for (Ability a : u.abilities()) {
			if (s.equals(a.name()))
				return a;
		}
		IllegalArgumentException e = new IllegalArgumentException("Ability not recognized");
		Log.log.throwing("SaveManager", "factionSearch", e);
		throw e;
	}
	
	/**
	 * Deployed units are searched before undeployed ones, and the first unit whose stats name
	 * matches wins; its stats are returned, not the unit.
	 */
	public UnitStats unitSearch(String s) {
		for (Unit u : map.getUnits()) {
			if (u.getUnitStats().getName().equals(s)) {
				return u.getUnitStats();
			}
		}
		for (Unit u : map.undeployedUnits()) {
			if (u.getUnitStats().getName().equals(s)) {
				return u.getUnitStats();
			}
		}
		IllegalArgumentException e = new IllegalArgumentException("Unit not recognized");
		Log.log.throwing("SaveManager", "unitSearch", e);
		throw e;
	}
	
	/**
	 * Loads actions to the MapActionController and recalculates the map.
	 * @param actionList The saved actions
	 * @param ap The controller to be loaded to
	 */
	public void loadActions(Element actionList, MapActionController ap) {
		NodeList list = actionList.getChildNodes();
		// Non-element children such as whitespace text are skipped.
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element)list.item(i);
				if (!readers.containsKey(e.getTagName())) {
					IllegalArgumentException exc = new IllegalArgumentException("Tag " + e.getTagName() + " in save file not recognized");
					Log.log.throwing("SaveManager", "loadActions", exc);
					throw exc;
				}
				MapAction.SaveReader sr = readers.get(e.getTagName());
				// The action is checked against the map as left by the earlier actions, then
				// applied before the next one is read, so saved order must be kept.
				MapAction ma = sr.read(this, e);
				if (!ma.canAct(map).canAct) {
					IllegalArgumentException exc = new IllegalArgumentException("Action in save file not possible to execute");
					Log.log.throwing("SaveManager", "loadActions", exc);
					throw exc;
				}
				ma.act(map);
				// The controller receives the action only after it has been applied to the map.
				ap.accept(ma);
			}
		}
	}
	
	/**
	 * Elements are created in saveTarget's own document and appended in iteration order, which is
	 * the order loadActions replays them in.
	 */
	public static void saveActions(Iterable<MapAction> actionList, Element saveTarget) {
		Document d = saveTarget.getOwnerDocument();
		for (MapAction ma : actionList)
			saveTarget.appendChild(ma.saveAction(d));
	}

	/**
	 * The leading \s requires whitespace before each attribute name. The deploy lists use * so an
	 * empty value still matches, while the other attributes need at least one character.
	 */
	private static Pattern turnPattern = Pattern.compile("\\sturn=\"([^\"]+)\"");
	private static Pattern playerCtPattern = Pattern.compile("\\splayerCt=\"([^\"]+)\"");
	private static Pattern enemyCtPattern = Pattern.compile("\\senemyCt=\"([^\"]+)\"");
	private static Pattern versionPattern = Pattern.compile("\\sversion=\"([^\"]+)\"");
	private static Pattern datePattern = Pattern.compile("\\sdate=\"([^\"]+)\"");
	private static Pattern deploysPattern = Pattern.compile("\\sdeploys=\"([^\"]*)\"");
	private static Pattern deployKOsPattern = Pattern.compile("\\sdeployKOs=\"([^\"]*)\"");
	private static Pattern completePattern = Pattern.compile("\\scomplete=\"([^\"]+)\"");
	
	/**
	 * Header of one save, as written by saveInfo and read back by parseInfo.
	 */
	public static class GameInfo {
		public int turn;
		public boolean isComplete;
		public String[] countedDeploys;
		public String[] countedKOs;
		public int playerUnitsUp;
		public int enemyUnitsUp;
		public String version;
		public Date saveDate;
	}
	
	/**
	 * All fields hold defaults: zero counts, false, and null strings, arrays and date.
	 */
	public static final GameInfo nullGI = new GameInfo();
	
	/**
	 * Needs saveDate and both name arrays to be non-null, since they are dereferenced. Names are
	 * joined with commas and the trailing comma is dropped only for non-empty arrays, e.g.
	 * {"A","B"} gives "A,B" and {} gives "".
	 */
	public static void saveInfo(Element infoElement, GameInfo gi) {
		infoElement.setAttribute("turn", Integer.toString(gi.turn));
		infoElement.setAttribute("playerCt", Integer.toString(gi.playerUnitsUp));
		infoElement.setAttribute("enemyCt", Integer.toString(gi.enemyUnitsUp));
		infoElement.setAttribute("version", gi.version);
		infoElement.setAttribute("date", dateFormat.format(gi.saveDate.getTime()));
		infoElement.setAttribute("complete", gi.isComplete ? "y" : "n");
		
		StringBuilder depSB = new StringBuilder();
		for (String name : gi.countedDeploys) {
			depSB.append(name);
			depSB.append(",");
		}
		if (gi.countedDeploys.length > 0)
			depSB.deleteCharAt(depSB.length() - 1);
		infoElement.setAttribute("deploys", depSB.toString());
		depSB = new StringBuilder();
		for (String name : gi.countedKOs) {
			depSB.append(name);
			depSB.append(",");
		}
		if (gi.countedKOs.length > 0)
			depSB.deleteCharAt(depSB.length() - 1);
		infoElement.setAttribute("deployKOs", depSB.toString());
	}
	
	/**
	 * Each find() result goes unchecked, so a missing attribute makes group(1) throw
	 * IllegalStateException. A bad number throws NumberFormatException, and a bad date is rethrown
	 * as IllegalArgumentException. A blank deploy list becomes an empty array; otherwise the names
	 * are split on commas and sorted, so they do not keep saved order. Only the value "y" marks
	 * the game complete.
	 */
	private static GameInfo parseInfo(String infoElt) {
		GameInfo ans = new GameInfo();
		Matcher m = turnPattern.matcher(infoElt);
		m.find();
		ans.turn = Integer.valueOf(m.group(1));
		m = playerCtPattern.matcher(infoElt);
		m.find();
		ans.playerUnitsUp = Integer.valueOf(m.group(1));
		m = enemyCtPattern.matcher(infoElt);
		m.find();
		ans.enemyUnitsUp = Integer.valueOf(m.group(1));
		m = versionPattern.matcher(infoElt);
		m.find();
		ans.version = m.group(1);
		m = datePattern.matcher(infoElt);
		m.find();
		try {
			ans.saveDate = dateFormat.parse(m.group(1));
		}
		catch (ParseException e) {
			throw new IllegalArgumentException();
		}
		m = deploysPattern.matcher(infoElt);
		m.find();
		if (m.group(1).trim().length() == 0)
			ans.countedDeploys = new String[0];
		else {
			ans.countedDeploys = m.group(1).split(",");
			Arrays.sort(ans.countedDeploys);
		}
		m = deployKOsPattern.matcher(infoElt);
		m.find();
		if (m.group(1).trim().length() == 0)
			ans.countedKOs = new String[0];
		else {
			ans.countedKOs = m.group(1).split(",");
			Arrays.sort(ans.countedKOs);
		}

		m = completePattern.matcher(infoElt);
		m.find();
		ans.isComplete = false;
		if ("y".equals(m.group(1)))
			ans.isComplete = true;
		return ans;
	}
	
	/**
	 * Loads just the game info of a save
	 * @param f The file to load
	 * @return The Game Info, or null if the file does not record the Game Info.
	 * @throws FileNotFoundException Throws an exception when the file is absent, a directory, or not readable 
	 */
	public static GameInfo loadInfo(File f) throws IOException, FileNotFoundException {
		// Reads one character at a time. The first loop stops just after "<game-info", and the
		// second collects text up to and including the first "/>". A partial match resets to 1
		// when the mismatched character is '<', e.g. "<<game-info" still matches. If the start tag
		// is never found, the second loop hits end of file at once and null is returned.
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
			String start = "<game-info";
			String end = "/>";
			// Seeded with the start tag so the collected text is the whole element for parseInfo.
			StringBuilder sb = new StringBuilder(start);
			int pos = 0;
			boolean found = false;
			while (true){
				int c = in.read();
				if (c == -1)
					break;
				if ((char)c == start.charAt(pos))
					pos++;
				else
					pos = (char)c == start.charAt(0) ? 1 : 0;
				if (pos == start.length())
					break;
			}
			pos = 0;
			while (true) {
				int c = in.read();
				if (c == -1)
					break;
				sb.append((char)c);
				if ((char)c == end.charAt(pos))
					pos++;
				else
					pos = (char)c == end.charAt(0) ? 1 : 0;
				if (pos == end.length()) {
					found = true;
					break;
				}
			}
			if (found) {
				return parseInfo(sb.toString());
			}
		}
		finally {
			// Closes the reader on every exit path, including a return or a throw from parseInfo.
			in.close();
		}
		return null;
	}
	
	/**
	 * Gets a list of all the saves in the directory and their associated Game Infos
	 * @param dir The directory of saves to scan for Game Infos. 
	 * @return A map from save file name to Game Info, in reverse name order. Does not list non-readable files or non-save (.sav) files.
	 */
	public static TreeMap<String, GameInfo> infoList(String dir) {
		// A missing path or a plain file yields an empty map. Reverse ordering sorts names
		// descending, e.g. "save2.sav" before "save10.sav". Files that fail to read or parse,
		// directories, and names not ending in ".sav" are skipped.
		File fd = new File(dir);
		TreeMap<String, GameInfo> ans =
				new TreeMap<>(Collections.reverseOrder());
		if (!fd.exists() || !fd.isDirectory()) {
			return ans;
		}
		for (String fName : fd.list()) {
			File f = new File(fd, fName);
			try {
				if (!fName.endsWith(".sav") || f.isDirectory())
					continue;
				GameInfo gi = loadInfo(f);
				if (gi != null)
					ans.put(fName, gi);
			}
			catch (IOException | IllegalStateException | IllegalArgumentException e) {
				;
			}
		}
		return ans;
	}
}
