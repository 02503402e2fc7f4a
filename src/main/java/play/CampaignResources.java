package play;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Files of the campaign, which ships in the classpath folder campaign/, and the folders
 * the game writes to
 */
public class CampaignResources {
	/**
	 * Loaded when the class is first used. A missing image fails class initialisation, wrapping
	 * the IllegalStateException.
	 */
	public static final BufferedImage manaStar = image("manastar");
	public static final BufferedImage buffImg = image("buff");
	public static final BufferedImage debuffImg = image("debuff");
	public static final BufferedImage plusImg = image("plus");
	public static final BufferedImage engagedImg = image("engaged");
	public static final BufferedImage upPrompt = image("upprompt");
	public static final BufferedImage downPrompt = image("downprompt");
	public static final BufferedImage nodeDone = image("nodedone");
	public static final BufferedImage nodeUndone = image("nodeundone");
	public static final BufferedImage nodeIndef = image("nodeindef");

	private static BufferedImage image(String name) {
		try (InputStream in = loadFromCampaign("graphics/interface/" + name + ".png")) {
			return ImageIO.read(in);
		} catch (IOException e) {
			throw new IllegalStateException("Missing campaign image " + name, e);
		}
	}

	/**
	 * @param path Path of the file inside the campaign
	 * @return The file's contents
	 * @throws IOException when the campaign has no such file
	 */
	public static InputStream loadFromCampaign(String path) throws IOException {
		// The leading slash resolves the path from the classpath root, not from this class's
		// package.
		InputStream in = CampaignResources.class.getResourceAsStream("/campaign/" + path);
		if (in == null)
			throw new FileNotFoundException("campaign/" + path);
		return in;
	}

	private static String folder(String name) {
		// Created on every call if missing, relative to the working directory.
		new File(name).mkdirs();
		// The trailing slash lets a file name be appended directly.
		return "./" + name + "/";
	}

	/** @return Folder of the completed battles' saves */
	public static String completionPath() {
		return folder("completions");
	}

	/** @return Folder of the saved games */
	public static String savePath() {
		return folder("saves");
	}
}
