package view.mapviewer;

import static model.RulesTest.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static view.EntryScreenTest.press;
import static view.EntryScreenTest.shown;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.xml.sax.SAXException;

import framework.GameFrame;
import model.Location;
import model.Unit;
import view.hub.HubScreen;

public class BattleTest {

	/** Opens the map's battle and pages past its start message */
	public static MapViewer battle(GameFrame frame, String mapName) throws Exception {
		MapViewer map = new MapViewer(10, mapName, new Dimension(800, 640), frame);
		frame.setGP(map);
		shown(frame, MapViewer.class);
		// Lets the map start before Z pages past its start message.
		Thread.sleep(500);
		press(map, KeyEvent.VK_Z);
		return map;
	}

	/** Opens the New Game battle and pages past its start message */
	static MapViewer newGame(GameFrame frame) throws Exception {
		return battle(frame, "newtest");
	}

	/** Chooses End Turn (the end-turn menu: Save, End Turn) and waits for the enemy to hit Aldo */
	static void endTurnUntilAldoIsHit(MapViewer map) throws InterruptedException {
		press(map, KeyEvent.VK_X);
		press(map, KeyEvent.VK_DOWN);
		press(map, KeyEvent.VK_Z);
		// Polls for up to 60 s (600 × 100 ms). This returns even if Aldo was never hit, and the
		// callers' own assertions catch that.
		for (int i = 0; i < 600 && unit(map, "Aldo").getHP() == unit(map, "Aldo").getMaxHP(); i++)
			Thread.sleep(100);
	}

	@Test
	public void enemyTurnMovesTowardsAndAttacks() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		Location gruntStart = map.getLocation(unit(map, "Grunt").getUnitStats());
		endTurnUntilAldoIsHit(map);
		Unit aldo = unit(map, "Aldo");
		Location grunt = map.getLocation(unit(map, "Grunt").getUnitStats());
		// Both distances are measured to Aldo's current tile, so a smaller one means Grunt closed
		// in.
		assertTrue(grunt.distance(map.getLocation(aldo.getUnitStats())) < gruntStart.distance(map.getLocation(aldo.getUnitStats())));
		assertTrue(aldo.getHP() < aldo.getMaxHP());
	}

	@Test
	public void savedBattleLoadsBackAndRefusesDoctype() throws Exception {
		GameFrame frame = new GameFrame("test");
		MapViewer map = newGame(frame);
		endTurnUntilAldoIsHit(map);
		File save = File.createTempFile("battle", ".sav");
		// The temp file is removed when the JVM exits.
		save.deleteOnExit();
		LoaderSaver.instance.saveGame(map, save);

		MapViewer loaded = LoaderSaver.instance.loadGame(10, "newtest", new Dimension(800, 640), save, frame);
		// A round trip must keep each unit's HP and tile as well as the turn number.
		for (String name : new String[] {"Aldo", "Grunt", "Brute"}) {
			assertEquals(unit(map, name).getHP(), unit(loaded, name).getHP());
			assertEquals(map.getLocation(unit(map, name).getUnitStats()),
					loaded.getLocation(unit(loaded, name).getUnitStats()));
		}
		assertEquals(map.turnNumber(), loaded.turnNumber());

		// An empty inline DOCTYPE is enough. The loader must throw SAXException for any DOCTYPE at
		// all.
		Files.writeString(save.toPath(), "<?xml version=\"1.0\"?><!DOCTYPE savegame []><savegame/>");
		try {
			LoaderSaver.instance.loadGame(10, "newtest", new Dimension(800, 640), save, frame);
			// fail throws AssertionError, which the SAXException catch below does not swallow.
			fail("loaded a save with a DOCTYPE");
		} catch (SAXException e) {
			// refused
		}
	}

	@Test
	public void abortMissionAsksThenGoesToTheHub() throws Exception {
		GameFrame frame = new GameFrame("test");
		MapViewer map = newGame(frame);
		// end-turn menu: Save, End Turn, Abort Mission, Cancel; up wraps to Cancel, then Abort Mission
		press(map, KeyEvent.VK_X);
		press(map, KeyEvent.VK_UP);
		press(map, KeyEvent.VK_UP);
		press(map, KeyEvent.VK_Z);
		press(map, KeyEvent.VK_X);
		// X left the dialog for the menu: ask again and answer Yes
		press(map, KeyEvent.VK_Z);
		press(map, KeyEvent.VK_RIGHT);
		press(map, KeyEvent.VK_Z);
		assertTrue(shown(frame, HubScreen.class) instanceof HubScreen);
	}
}
