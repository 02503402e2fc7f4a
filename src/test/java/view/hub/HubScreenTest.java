package view.hub;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;
import static java.awt.event.KeyEvent.VK_X;
import static java.awt.event.KeyEvent.VK_Z;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.EntryScreenTest.keys;
import static view.EntryScreenTest.press;
import static view.EntryScreenTest.shown;
import static view.mapviewer.BattleTest.battle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

import framework.GameFrame;
import framework.Log;
import view.MapFileReader;
import view.mapviewer.MapViewer;

public class HubScreenTest {

	/** Presses an arrow on the hub and waits for the cursor to rest on a node; returns the node's map */
	static String follow(HubScreen hub, int key) throws InterruptedException {
		press(hub, key);
		LinedMap<Object> map = hub.linedMap;
		// Polls 100 times, 100 ms apart, about 10 s, while the cursor slides along the line.
		for (int i = 0; i < 100; i++) {
			MapNode<Object> node = map.mapnodes.get(map.getSelectedPos());
			// The node keeps its x in posn.width and its y in posn.height. The cursor has stopped
			// once it sits on both.
			if (map.currX == node.posn.width && map.currY == node.posn.height)
				return node.id;
			Thread.sleep(100);
		}
		throw new AssertionError("the cursor did not stop on a node");
	}

	@Test
	public void wonBattleIsSavedAndTheHubFollowsItsLink() throws Exception {
		final List<String> severe = new ArrayList<String>();
		// Collects SEVERE records so the test can assert that none were logged during the battle.
		Log.log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				if (r.getLevel() == Level.SEVERE)
					severe.add(r.getMessage() + ": " + r.getThrown());
			}
			@Override
			public void flush() {}
			@Override
			public void close() {}
		});
		GameFrame frame = new GameFrame("test");
		MapViewer walk = battle(frame, "walk");
		// Aldo, deployed from (2,2), moves beside the Straw Raider (6,3)
		keys(walk, VK_Z, VK_Z, VK_RIGHT, VK_RIGHT, VK_RIGHT, VK_DOWN, VK_Z);
		// Gives the battle time to act on the move before the next keys.
		Thread.sleep(1500);
		// Sword on it, End Turn, then page past "player win!"
		keys(walk, VK_Z, VK_RIGHT, VK_Z);
		Thread.sleep(1500);
		keys(walk, VK_X, VK_DOWN, VK_Z);
		Thread.sleep(1000);
		press(walk, VK_Z);
		HubScreen hub = (HubScreen) shown(frame, HubScreen.class);
		// After the win, the hub opens with the cursor on the battle's own node.
		assertEquals("walk", hub.linedMap.mapnodes.get(hub.linedMap.getSelectedPos()).id);
		Map<String, CompletionInfo> completions = new HashMap<String, CompletionInfo>();
		// Reads completion back through MapFileReader, so this checks what was stored for walk,
		// not the hub's state.
		MapFileReader.loadCompletion(completions, MapFileReader.getUnitImages(), "walk", false);
		assertTrue(completions.get("walk").isComplete);

		// walk's only line goes left, to newtest, whose only line goes right
		assertEquals("newtest", follow(hub, VK_LEFT));
		// newtest has no line going up, so the cursor stays on it.
		assertEquals("newtest", follow(hub, VK_UP));
		assertEquals("walk", follow(hub, VK_RIGHT));
		assertEquals("newtest", follow(hub, VK_LEFT));
		// the ended battle's update thread went no further
		assertEquals("[]", severe.toString());
		press(hub, VK_Z);
		// Z starts a new battle rather than showing the ended one again.
		assertTrue(shown(frame, MapViewer.class) != walk);
	}
}
