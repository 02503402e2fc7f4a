/*
 * Writes the shown game to a .sav file named after the current time and returns a status message
 * for display. The XML writing itself is delegated to LoaderSaver's shared instance.
 */
package view.mapviewer;

import framework.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.xml.transform.TransformerException;

import model.SaveManager;

import play.CampaignResources;

import view.CompletionChooser;

/** Saves game to a file
 * Class contents
 * -. 'save' - takes a mapviewer and saves it to a file
 */
class GameSaver {
	public static String save(MapViewer view, String book, boolean completion) {
		// Saves whose formatted times match get the same file name.
		String messageName = SaveManager.dateFormat.format(new Date()) + ".sav";
		File file;
		File dir;
		if (!completion) {
			dir = new File(CampaignResources.savePath() + book);
			file = new File(CampaignResources.savePath() + book, messageName);
		} else {
			dir = new File(CampaignResources.completionPath() + book);
			file = new File(CampaignResources.completionPath() + book, messageName);
		}
		try {
			if (!dir.isDirectory())
				dir.mkdirs();
			
			LoaderSaver.instance.saveGame(view, file);
			// A completion save is registered only after the write has succeeded.
			if (completion) {
				CompletionChooser.saveUsing(book, messageName);
			}
			messageName = "Saved to " + messageName;
		} catch (IOException e) {
			Log.log.warning("Could not save to file: " + file + " " + e.toString());
			messageName = "Failed to save to " + messageName;
		} catch (TransformerException e) {
			Log.log.warning("Could not save to file: " + file + " " + e.toString());
			messageName = "Failed to save to " + messageName;
			}
			return messageName;
	}
}
