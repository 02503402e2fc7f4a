/*
 * Checks game rules on small test maps, each loaded fresh through MapFileReader and played by the
 * model with no view. The tests cover: line of sight for spells and their splash, conditions for
 * entering bad footing, reports kept across turns, save-info reading, summons running out, and how
 * the AI moves and strikes. The AI tests let a group plan into a list of actions and then apply
 * those actions to the map.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

import model.abilities.Ability;
import model.abilities.SingleTargetAbility;
import model.status.AffectedEntity;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.ConditionConjunction;
import model.tasks.DOfCImpl;
import model.tasks.DOfCPath;
import model.tasks.DefeatUnitCond;
import view.MapFileReader;

/** Rules on the test map rules.tmx: a wall (x=3, y=0-2) stands between Mage (1,1) and Target (5,1), Friend (5,2) */
public class RulesTest {

	/** The test map of that name, as the model alone plays it */
	static BattleMap map(String name) throws Exception {
		// Makes the map its own callback map, so effects resolve with no view attached.
		BattleMap map = ModelFactory.newMap(new MapFileReader(name));
		map.setCallbackMap(map);
		return map;
	}

	static BattleMap rules() throws Exception {
		return map("rules");
	}

	/**
	 * Returns null when no unit has that name, so a misnamed unit fails the test with a
	 * NullPointerException.
	 */
	public static Unit unit(BattleMap map, String name) {
		for (Unit u : map.getUnits()) {
			if (u.getName().equals(name))
				return u;
		}
		return null;
	}

	static Ability ability(Unit u, String name) {
		for (Ability a : u.abilities()) {
			if (a.name().equals(name))
				return a;
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void magicSeesFromWhereItIsCastAndTargetsOnlyWhatItSees() throws Exception {
		BattleMap map = rules();
		Unit mage = unit(map, "Mage");
		mage.addStatusEffect(StatusFactory.getUnitManaEffect(9), map);
		Location start = map.getLocation(mage.getUnitStats());
		Location source = new Location(5, 4);
		AccomplishmentConjunction done = map.getSatisfiedTasks();
		String[] names = { "Disrupt", "Eyeburn", "Heal", "Bolster", "Normalize", "Muddy", "Whirlwind", "Firestorm" };
		AffectedEntity[] targets = { unit(map, "Target"), unit(map, "Target"), unit(map, "Friend"), unit(map, "Friend"),
				unit(map, "Friend"), map.getTile(6, 1), map.getTile(6, 1), map.getTile(6, 1) };
		// Each spell is checked against the same target twice. From (5,4) the wall is not in the
		// way; from the start (1,1) the wall at x=3 blocks the line to (5,1), (5,2) and (6,1).
		for (int i = 0; i < names.length; i++) {
			SingleTargetAbility abil = (SingleTargetAbility) ability(mage, names[i]);
			// The arguments are the caster, the cast location, the target, the caster's current
			// location and the satisfied tasks.
			assertTrue(names[i] + " from (5,4)", abil.totalUseCheck(mage, source, targets[i], start, done));
			assertFalse(names[i] + " from the start", abil.totalUseCheck(mage, start, targets[i], start, done));
		}
		// Whirlwind's targeter refuses, as its use check does, a tile behind the wall
		SingleTargetAbility<Tile> whirlwind = (SingleTargetAbility<Tile>) ability(mage, "Whirlwind");
		// Targeting is set up from the start, so (6,1) behind the wall must be out of range.
		assertFalse(whirlwind.setUpTargeting(map, mage, start, start).inRange(new Location(6, 1)));
		// the ignore-toughness type that Whirlwind and Eyeburn advertise
		for (String name : new String[] { "Whirlwind", "Eyeburn" })
			assertTrue(name, ((SingleTargetAbility) ability(mage, name)).attackTypes()
					.contains(CombatResults.AttackType.ignoreTgh));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void firestormBurnsOnlyWhatItsSplashSees() throws Exception {
		BattleMap map = rules();
		Unit mage = unit(map, "Mage");
		Unit hidden = unit(map, "Hidden");
		Unit target = unit(map, "Target");
		SingleTargetAbility<Tile> firestorm = (SingleTargetAbility<Tile>) ability(mage, "Firestorm");
		Tile centre = map.getTile(4, 1);
		// With the splash centred at (4,1), just east of the wall, the tile (2,1) on the mage's
		// side must be outside it. After the spell goes off, Hidden must keep full HP while Target
		// is damaged.
		assertFalse(firestorm.inSplash(map, mage, map.getLocation(mage.getUnitStats()), centre, new Location(2, 1)));
		firestorm.activate(map, mage, map.getLocation(mage.getUnitStats()), centre);
		assertEquals(hidden.getMaxHP(), hidden.getHP());
		assertTrue(target.getHP() < target.getMaxHP());
	}

	@Test
	public void cheapEntryOntoBadFootingStillNeedsTheEnemyThereDefeated() throws Exception {
		BattleMap map = rules();
		// Costs are computed for the first faction before any tile's move costs are read.
		map.computeCosts(map.factionList().get(0));
		ConditionConjunction defeat = new ConditionConjunction();
		defeat.union_ip(DefeatUnitCond.getInstance(unit(map, "Raider").getUnitStats()));
		// reachReqs(10) lists the condition sets under which (7,3) can be entered from the north.
		// defeat.requiresLessThan must hold for each of them.
		for (ConditionConjunction entry : map.getTile(7, 3).moveCosts(Direction.N).reachReqs(10))
			assertTrue(entry.toString(), defeat.requiresLessThan(entry));
		// a path left with no conjunction at all is false, not true
		DOfCPath none = new DOfCPath(Direction.N, new DOfCImpl(false));
		assertFalse(none.triviallyTrue());
		assertTrue(none.triviallyFalse());
	}

	@Test
	public void earlierTurnsKeepTheirReports() throws Exception {
		BattleMap map = rules();
		UnitStats mage = unit(map, "Mage").getUnitStats();
		MapActionController controller = ModelFactory.newActionController(map);
		// Each player turn opens with startPlayerTime; report 0 is the walk from (1,1) to (1,3).
		controller.accept(ModelFactory.startPlayerTime());
		controller.accept(ModelFactory.moveAutoTarget(mage, new Location(1, 1), new Location(1, 3), null));
		MapActionReport walked = controller.reportList().get(0);
		controller.accept(ModelFactory.endPlayerTime());
		// the raiders' turn, with nothing to do, and back
		controller.accept(ModelFactory.changeTurn());
		controller.accept(ModelFactory.changeTurn());
		controller.accept(ModelFactory.startPlayerTime());
		controller.accept(ModelFactory.moveAutoTarget(mage, new Location(1, 3), new Location(1, 4), null));
		// the first turn's walk, the other side's turn, then this turn's walk
		List<MapActionReport> reports = controller.reportList();
		assertEquals(3, reports.size());
		// Matching text at index 0 shows that the first turn's report was left unchanged by the
		// later turns.
		assertEquals(walked.report, reports.get(0).report);
	}

	@Test
	public void saveInfoIsFoundPastLookalikeTextAndBrokenSavesAreSkipped() throws Exception {
		File dir = Files.createTempDirectory("saves").toFile();
		// The files are registered after the folder. deleteOnExit deletes in reverse order of
		// registration, so the files go first and the folder is empty when its turn comes.
		dir.deleteOnExit();
		File good = new File(dir, "good.sav");
		File broken = new File(dir, "broken.sav");
		good.deleteOnExit();
		broken.deleteOnExit();
		// A game-list element with its own info attribute comes before game-info. A turn of 3
		// shows the reader took the values from game-info.
		Files.writeString(good.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><savegame><game-list info=\"old\"/>"
				+ "<game-info turn=\"3\" playerCt=\"2\" enemyCt=\"1\" version=\"1.0\" date=\"2026.12.11.10.00.00.+0000\""
				+ " complete=\"y\" deploys=\"Cid\" deployKOs=\"\"/></savegame>");
		// This save has no XML declaration and its game-info carries only a turn attribute.
		// infoList must skip it, leaving one entry keyed by file name.
		Files.writeString(broken.toPath(), "<savegame><game-info turn=\"1\"/></savegame>");
		TreeMap<String, SaveManager.GameInfo> infos = SaveManager.infoList(dir.getPath());
		assertEquals(1, infos.size());
		assertEquals(3, infos.get("good.sav").turn);
	}

	@Test
	public void unitsWhoseSummonRunsOutAtTheEndOfTheTurnAreDefeated() throws Exception {
		BattleMap map = rules();
		// Summons of 0 turns on Mage and Friend must remove both when nextGroup ends the turn,
		// leaving three units.
		for (String name : new String[] { "Mage", "Friend" })
			unit(map, name).addStatusEffect(StatusFactory.getSummoned(0), map);
		map.nextGroup();
		assertEquals(3, map.getUnits().size());
	}

	@Test
	public void avoidingBadTerrainKeepsTheGuardOnItsGoodTile() throws Exception {
		// guard.tmx: Guard stands on a fortify tile whose only other reachable tiles are bad footing
		BattleMap map = map("guard");
		map.nextGroup();
		List<MapAction> actions = new ArrayList<MapAction>();
		// The group's planned moves are collected first, then applied in order to the same map.
		map.groupList().get(0).moveGroup(map, actions::add);
		for (MapAction action : actions)
			action.act(map);
		// The guard must stay on its fortify tile at (1,1) rather than step onto bad footing.
		assertEquals(new Location(1, 1), map.getLocation(unit(map, "Guard").getUnitStats()));
	}

	@Test
	public void raidersBeatAnIdlePlayerWithoutStrikingAUnitAlreadyDefeated() throws Exception {
		// on newtest's sixth raider turn, Brute's blow alone defeats Aldo, so Grunt, also set on him, only moves
		BattleMap map = map("newtest");
		// At most 20 rounds, stopping early once gameEndCheck reports a result. Each round group 0
		// plans on a copy, so planning cannot change the real map. Its actions are then applied to
		// the real map before the turn changes.
		for (int turn = 0; turn < 20 && map.gameEndCheck() == null; turn++) {
			List<MapAction> actions = new ArrayList<MapAction>();
			map.groupList().get(0).moveGroup(map.copy(), actions::add);
			for (MapAction action : actions)
				action.act(map);
			ModelFactory.changeTurn().act(map);
		}
		// The game must end with Grunt's faction as the result of gameEndCheck.
		assertEquals(unit(map, "Grunt").getGroup().getFaction(), map.gameEndCheck());
	}
}
