package view;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import play.CampaignResources;

// chooses among ways of displaying how large an area a player has completed
public class CompletionChooser {
    public static void saveUsing(String mapName, String saveString) throws IOException {
        // Overwrites mapName + "using.dat" in the completion directory; try-with-resources closes
        // the writer even on failure.
        File f = new File(CampaignResources.completionPath(), mapName + "using.dat");
        try (FileWriter fw = new FileWriter(f)) {
            fw.write(saveString);
        }
    }
}
