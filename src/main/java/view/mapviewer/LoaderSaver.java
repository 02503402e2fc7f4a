package view.mapviewer;

import framework.ElementFinder;
import framework.GameFrame;
import framework.Log;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** Loads and saves games
 * Class contents
 * -. Directory filtering (for open/save dialog)
 * -. Save file filtering (for open/save dialog)
 * -. Loads game-save files, creates map viewers from them
 * -. Saves game-save files from map viewers
 */
public class LoaderSaver {
	/**
	 * A single builder and transformer are shared by every load and save. Neither JAXP object is
	 * thread-safe, so calls must not overlap.
	 */
	private DocumentBuilder builder;
	private Transformer trans;

	/**
	 * Any configuration failure logs the stack and ends the process, so the instance never exists
	 * half-built.
	 */
	private LoaderSaver() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Save files carry no DOCTYPE; refusing one blocks external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			trans = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element: e.getStackTrace()) {
				sb.append(element).append("\n");
			}
			Log.log.severe(sb.toString());
			System.exit(1);
		} catch (TransformerFactoryConfigurationError e) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element: e.getStackTrace()) {
				sb.append(element).append("\n");
			}
			Log.log.severe(sb.toString());
			System.exit(1);
		} catch (ParserConfigurationException e) {
			StringBuilder sb = new StringBuilder();
			for (StackTraceElement element: e.getStackTrace()) {
				sb.append(element).append("\n");
			}
			Log.log.severe(sb.toString());
			System.exit(1);
		}
	}

	/**
	 * Limits a file chooser to the given directories. isRoot is true only for those exact File
	 * objects, compared with equals.
	 */
	public static class DirectoryRestrictedFileSystemView extends
			FileSystemView {
		private final File[] rootDirectories;

		public DirectoryRestrictedFileSystemView(final File rootDirectory) {
			this.rootDirectories = new File[] { rootDirectory };
		}

		/**
		 * Keeps the caller's array as given. Later changes to that array change the roots.
		 */
		DirectoryRestrictedFileSystemView(final File[] rootDirectories) {
			this.rootDirectories = rootDirectories;
		}

		/**
		 * Always throws, so dialogs that use this view cannot create folders.
		 */
		public File createNewFolder(final File containingDir)
				throws IOException {
			throw new UnsupportedOperationException(
					"Unable to create directory");

		}

		public File[] getRoots() {
			return rootDirectories;
		}

		public boolean isRoot(final File file) {
			for (final File root : rootDirectories) {
				if (root.equals(file)) { return true; }
			}
			return false;
		}
	}

	/**
	 * Accepts directories so the user can navigate, and accepts files whose text after the last
	 * dot is "sav" in any case. Names such as ".sav" or "game." have no extension and are
	 * rejected.
	 */
	public static FileFilter filter = new FileFilter() {
		public boolean accept(File f) {
			String ext = "";
			String s = f.getName();
			int i = s.lastIndexOf('.');
			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
			}
			return f.isDirectory() || ext.equals("sav");
		}

		public String getDescription() {
			return "Game saves (*.sav)";
		}
	};

	/**
	 * Created eagerly when the class loads. A configuration failure at that point exits the JVM.
	 */
	public static LoaderSaver instance = new LoaderSaver();

	/** Method to load a save file and return the MapViewer serialized by it
	 * @param period Frame period passed to the created MapViewer
	 * @param mapName Name of the map being loaded
	 * @param panelSize Size of the display panel
	 * @param saveFile XML save file that this routine loads and turns into a MapViewer
	 * @param container The frame containing this MapViewer
	 * @return The created MapViewer
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public MapViewer loadGame(long period, String mapName, Dimension panelSize, File saveFile, GameFrame container)
			throws SAXException, IOException, ParserConfigurationException {
		// Malformed XML raises SAXException. Because the parser refuses a DOCTYPE, a file
		// containing one fails here as well.
		Element doc = builder.parse(saveFile).getDocumentElement();
		List<Element> actionList = ElementFinder.find(doc, "action-list");
		// Only the first action-list is used. A file without one is rejected with an unchecked
		// exception that is not declared.
		if (actionList.size() == 0)
			throw new IllegalArgumentException();
		return new MapViewer(period, mapName, panelSize, actionList.get(0), container);
	}

	/** Saves the provided view's map to the given location
	 * @param viewer Viewer whose map is saved
	 * @param saveTarget File written to
	 * @throws IOException
	 * @throws TransformerException
	 */
	public void saveGame(MapViewer viewer, File saveTarget)
			throws IOException, TransformerException {
		Document doc = builder.newDocument();
		Element top = doc.createElement("savegame");
		doc.appendChild(top);
		// The map controller fills the root element. The root must be attached before that call.
		viewer.maController.saveEndMap(top);

		// try-with-resources closes the writer even if the transform throws, which can leave a
		// partial file.
		try (FileWriter w = new FileWriter(saveTarget)) {
			StreamResult result = new StreamResult(w);
			DOMSource source = new DOMSource(doc);
			trans.transform(source, result);
		}
	}
}
