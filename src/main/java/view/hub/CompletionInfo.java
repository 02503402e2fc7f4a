/*
 * Holds one map's record: whether it is done or can be done, which units were deployed and which
 * KO'd, when and on which version it finished, and its completion and save counts. The first
 * constructor gives an unfinished record with no units. The second fills a finished one from a
 * save's counted deploys and KOs.
 */
package view.hub;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import model.SaveManager;

import view.UnitImager;

public class CompletionInfo {
	boolean isComplete;
	boolean isCompletable;
	TreeMap<String, UnitImager> unitImgs;
	TreeSet<String>             koUnits;
	Date                        finishedDate;
	String                      version;
	int                         totalCompletes = 0;
	int                         totalSaves = 0;

	public CompletionInfo(int totalCompletes, int totalSaves,
			boolean isCompletable) {
		this.isComplete = false;
		this.isCompletable = isCompletable;
		this.totalCompletes = totalCompletes;
		this.totalSaves = totalSaves;
		this.unitImgs = new TreeMap<String, UnitImager>();
		this.koUnits = new TreeSet<String>();
		this.version = "";
	}

	public CompletionInfo(Map<String, UnitImager> units,
			SaveManager.GameInfo gameInfo, int totalCompletes, int totalSaves) {
		this.isComplete = true;
		this.isCompletable = true;
		this.unitImgs = new TreeMap<String, UnitImager>();
		// Images are looked up in units by name; a name missing there is stored with a null image,
		// and duplicate names collapse to one key.
		for (String i : gameInfo.countedDeploys) {
			unitImgs.put(i, units.get(i));
		}
		this.koUnits = new TreeSet<String>();
		for (String i : gameInfo.countedKOs) {
			koUnits.add(i);
		}
		finishedDate = gameInfo.saveDate;
		this.totalCompletes = totalCompletes;
		this.totalSaves = totalSaves;
		this.version = gameInfo.version;
	}
}
