package view.mapviewer;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_Q;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_SHIFT;
import static java.awt.event.KeyEvent.VK_UP;
import static java.awt.event.KeyEvent.VK_X;
import static java.awt.event.KeyEvent.VK_Z;
import static model.RulesTest.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static view.EntryScreenTest.keys;
import static view.EntryScreenTest.press;
import static view.mapviewer.BattleTest.newGame;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.Test;

import framework.GameFrame;
import model.Location;
import model.Terrain;
import model.Unit;

/** The player's orders on newtest: the cursor starts on (2,4), Aldo stands on (3,4), Bea on (2,6), Grunt on (8,4) */
public class PlayerTurnTest {

	/** Where the unit stands, once it has finished walking (the map holds no walking unit) */
	static Location at(MapViewer map, String name) throws InterruptedException {
		// unit() gives null while the unit walks. This polls up to 5 s (50 × 100 ms), and the
		// lookup below throws if it is still null then.
		for (int i = 0; i < 50 && unit(map, name) == null; i++)
			Thread.sleep(100);
		// Lets the map settle after the unit is placed again.
		Thread.sleep(300);
		return map.getLocation(unit(map, name).getUnitStats());
	}

	static String keyList(MapViewer map) {
		return map.display.getKeyListRen().concatString;
	}

	@Test
	public void cursorScrollsTheMapAndShiftShowsHelp() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		int left = map.display.pixelOffset.width;
		// Eleven rights take the cursor from (2,4) to (13,4), far enough to scroll the view.
		for (int i = 0; i < 11; i++)
			press(map, VK_RIGHT);
		assertTrue(map.display.pixelOffset.width > left);
		press(map, VK_SHIFT);
		assertTrue(keyList(map).contains("exit menu"));
		press(map, VK_X);
		assertTrue(keyList(map).contains("sidebar help"));
	}

	@Test
	public void keyHintsAreDrawnInsideAPanelWiderThanHigh() throws Exception {
		MapViewer map = new MapViewer(10, "newtest", new Dimension(800, 480), new GameFrame("test"));
		map.display.getKeyListRen().setTotalString("select");
		BufferedImage panel = new BufferedImage(800, 480, BufferedImage.TYPE_INT_ARGB);
		map.display.getKeyListRen().indivDraw(panel.getGraphics());
		boolean drawn = false;
		// Only the rightmost 160 of the 800 columns are scanned. A fresh ARGB image is all 0
		// there, so any non-zero pixel came from indivDraw.
		for (int x = 640; x < 800 && !drawn; x++) {
			for (int y = 0; y < 480 && !drawn; y++)
				drawn = panel.getRGB(x, y) != 0;
		}
		assertTrue(drawn);
	}

	@Test
	public void moveIsTakenBackRefusedOutOfReachAndEndsHere() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		Location start = at(map, "Aldo");
		// Aldo's menu, Move, three tiles right
		keys(map, VK_RIGHT, VK_Z, VK_Z, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_Z);
		assertEquals(new Location(6, 4), at(map, "Aldo"));
		press(map, VK_X);
		assertEquals(start, at(map, "Aldo"));
		// Move again, to (11,4), out of reach
		keys(map, VK_Z, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_Z);
		// Move is not chosen again afterwards, so a refused target must leave the move cursor
		// active.
		assertEquals(start, at(map, "Aldo"));
		// back to (6,4), then End Here (up wraps to it); X now opens the end-turn menu and takes nothing back
		keys(map, VK_LEFT, VK_LEFT, VK_LEFT, VK_LEFT, VK_LEFT, VK_Z);
		// Waits for the walk to end before the menu keys.
		at(map, "Aldo");
		keys(map, VK_UP, VK_Z, VK_X);
		assertEquals(new Location(6, 4), at(map, "Aldo"));
	}

	@Test
	public void swordDamagesAndBowIsRefusedAfterALongMove() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		// Aldo moves next to Grunt, Sword, target to the right
		keys(map, VK_RIGHT, VK_Z, VK_Z, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_Z);
		at(map, "Aldo");
		keys(map, VK_Z, VK_RIGHT, VK_Z);
		Thread.sleep(1000);
		assertTrue(unit(map, "Grunt").getHP() < unit(map, "Grunt").getMaxHP());
		// Bea moves three of her four tiles: the Bow (half&half) is greyed and Z leaves the menu open
		keys(map, VK_LEFT, VK_LEFT, VK_LEFT, VK_LEFT, VK_LEFT, VK_LEFT, VK_DOWN, VK_DOWN, VK_Z, VK_Z,
				VK_UP, VK_UP, VK_RIGHT, VK_Z);
		assertEquals(new Location(3, 4), at(map, "Bea"));
		press(map, VK_Z);
		assertTrue(keyList(map).contains("select"));
	}

	@Test
	public void magicAndAbilitiesTakeEffect() throws Exception {
		GameFrame frame = new GameFrame("test");
		MapViewer map = newGame(frame);
		// Aldo: Defend (up wraps to it)
		keys(map, VK_RIGHT, VK_Z, VK_UP, VK_Z);
		Thread.sleep(1000);
		assertTrue(unit(map, "Aldo").statusReport().contains("defend"));
		// Bea: Muddy (up wraps to it) on the tile to her right
		keys(map, VK_LEFT, VK_DOWN, VK_DOWN, VK_Z, VK_UP, VK_Z, VK_RIGHT, VK_Z);
		Thread.sleep(1000);
		assertTrue(map.getTile(3, 6).hasTerrStatus(Terrain.TerrainEffect.badFooting));

		// A second battle on the same frame, starting again from the newtest positions.
		map = newGame(frame);
		// Aldo moves one tile right, Disrupt on Grunt four tiles away
		keys(map, VK_RIGHT, VK_Z, VK_Z, VK_RIGHT, VK_Z);
		at(map, "Aldo");
		keys(map, VK_DOWN, VK_Z, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_Z);
		Thread.sleep(1000);
		assertTrue(unit(map, "Grunt").statusReport().contains("disrupt"));
		assertTrue(unit(map, "Grunt").getHP() < unit(map, "Grunt").getMaxHP());
	}

	@Test
	public void deployTileListsCidAndRetreatTileTakesHimOff() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		assertEquals("Cid", map.undeployedUnits().iterator().next().getName());
		// the deploy tile (0,3): its list holds Cid, who then moves from there
		keys(map, VK_LEFT, VK_LEFT, VK_UP, VK_Z, VK_Z);
		assertTrue(keyList(map).contains("move"));
		// onto the retreat tile (0,6)
		keys(map, VK_DOWN, VK_DOWN, VK_DOWN, VK_Z);
		Thread.sleep(1000);
		Unit gone = map.retreatedUnits().iterator().next();
		assertEquals("Cid", gone.getName());
		// Cid was the only undeployed unit, so once he retreats that list is empty.
		assertTrue(map.undeployedUnits().isEmpty());
	}

	@Test
	public void undoMenuStepsThroughTheTurnAndLeavesWithX() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		keys(map, VK_RIGHT, VK_Z, VK_UP, VK_Z);
		Thread.sleep(1000);
		assertTrue(unit(map, "Aldo").statusReport().contains("defend"));
		// up steps to Aldo's Defend: the map shows the turn before it
		keys(map, VK_Q, VK_UP);
		assertFalse(unit(map, "Aldo").statusReport().contains("defend"));
		press(map, VK_DOWN);
		assertTrue(unit(map, "Aldo").statusReport().contains("defend"));
		press(map, VK_X);
		assertTrue(keyList(map).contains("undo menu"));
	}

	@Test
	public void endTurnIsRefusedWhileTwoUnitsShareATile() throws Exception {
		MapViewer map = newGame(new GameFrame("test"));
		// Bea moves onto Aldo's tile, who has not moved away, and ends there (up wraps to End Here)
		keys(map, VK_DOWN, VK_DOWN, VK_Z, VK_Z, VK_UP, VK_UP, VK_RIGHT, VK_Z);
		at(map, "Bea");
		keys(map, VK_UP, VK_Z);
		assertFalse(map.canEndTurn());
		// end-turn menu, End Turn: refused, the menu stays
		keys(map, VK_X, VK_DOWN, VK_Z);
		assertTrue(keyList(map).contains("select"));
		// Grunt has not left (8,4), which shows that no enemy turn ran.
		assertEquals(new Location(8, 4), at(map, "Grunt"));
	}
}
