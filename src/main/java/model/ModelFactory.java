/*
 * Builds game model objects from parsed map XML: maps, tiles, terrain, unit stat packs, units and
 * win conditions, with thin wrappers over the AI, path, task and action factories. A loader
 * exposes its lookup tables through MapFileInfo. newTile reads the faction, group, generator and
 * terrain tables, so they must be filled before tiles are built, and newMap reads the tiles,
 * groups and units afterwards. statsPack turns a stats element into a StatsPack of abilities and
 * starting-status generators. newUnit later applies those generators to each new unit.
 */
package model;

import framework.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.abilities.Ability;
import model.abilities.AbilityFactory;
import model.abilities.AbilityReq;
import model.abilities.AnimatorFactory;
import model.abilities.AnimatorFactoryFactory;
import model.abilities.AutoTargetAbility;
import model.abilities.SingleTargetAbility;
import model.ai.AIFactory;
import model.ai.GroupMover;
import model.paths.PathFactory;
import model.paths.PathTracker;
import model.status.ActionStatusGenerator;
import model.status.StartingStatusGenerator;
import model.status.StatusEffect;
import model.status.StatusFactory;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.TaskFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModelFactory {
	/**
	 * Lookup tables from map loading, keyed by the string or integer ids used in the XML. Groups
	 * are keyed first by faction, and unit generators first by group, so resolving a generator
	 * takes a faction, a group and an index in that order.
	 */
	public static interface MapFileInfo {
		Map<String, Faction> factionsById();

		Map<Faction, Map<String, Group>> groupsById();

		List<Group> getGroups();

		Map<Unit, Location> getUnits();

		Set<Unit> getUndeployedUnits();

		Map<Integer, Terrain> terrFinder();

		Map<Group, Map<String, GenericUnitStatsTracker>> unitGenerators();

		Tile[][] getTiles();
	}

	public static BattleMap newMap(MapFileInfo info) {
		// Flattens every group's generator map into one list, dropping the string index keys; list
		// order follows the maps' iteration order.
		LinkedList<GenericUnitStatsTracker> generics = new LinkedList<>();
		for (Map<String, GenericUnitStatsTracker> i : info.unitGenerators()
				.values())
			generics.addAll(i.values());
		return new BattleMapImpl(info.getTiles(), info.getGroups(),
				info.getUnits(), info.getUndeployedUnits(), generics);
	}

	public static Faction newFaction(String name) {
		return new FactionImpl(name);
	}

	/**
	 * @param g
	 *            the group in question
	 * @param aiSets
	 *            Map: character-> stat sets it can use
	 * @param moverElt
	 *            xml for the triggers
	 * @return a group mover
	 */
	public static GroupMover groupMover(Group g, Map<Character, Set<UnitStats>> aiSets, Element moverElt) {
		return AIFactory.groupMover(g, aiSets, moverElt);
	}

	public static Group newGroup(Faction f, String name) {
		return new GroupImpl(f, name);
	}

	/**
	 * 
	 * @param info
	 *            mapfileinfo
	 * @param x
	 *            x coord
	 * @param y
	 *            y coord
	 * @param e
	 *            doc element representing tile
	 * @return the new tile
	 */
	public static Tile newTile(MapFileInfo info, int x, int y, Element e) {
		Map<Integer, Terrain> terrMap = info.terrFinder();
		// Terrain is found by the integer gid attribute; an unknown gid yields a null terrain, and
		// a non-numeric gid makes Integer.valueOf throw NumberFormatException.
		Tile t = new TileImpl(terrMap.get(Integer.valueOf(e.getAttribute("gid"))),
				new Location(x, y));
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element node = (Element) nodes.item(i);
				// Only singledeploy children with type unit-gen add an effect; other tags and
				// types are skipped. The turn is parsed before the type is checked, so a
				// non-numeric turn throws even for a type that would be skipped.
				if (node.getTagName().equals("singledeploy")) {
					int turn = Integer.valueOf(node.getAttribute("turn"));
					if (node.getAttribute("type").equals("unit-gen")) {
						// The faction, group and index ids must all exist in info; an unknown
						// faction or group makes the next chained get throw NullPointerException.
						Faction f = info.factionsById().get(
								node.getAttribute("faction"));
						Group g = info.groupsById().get(f)
								.get(node.getAttribute("group"));
						GenericUnitStatsTracker gust = info.unitGenerators().get(g)
								.get(node.getAttribute("index"));
						// Attaches to the tile a status built from the deploy turn, the faction
						// and the resolved generator.
						t.addStatusEffect(StatusFactory.singleDeployStatus(turn, f, gust), null);
					}
				}
			}
		}
		return t;
	}

	public static StatsPack statsPack(Element stats,
			AnimatorFactoryFactory aff, AnimatorFactory defaultAnim,
			Map<String, GenericUnitStatsTracker> summons) {
		// Every attribute of the stats element is copied as a raw string into statsMap, which goes
		// into the StatsPack unparsed.
		NamedNodeMap attrs = stats.getAttributes();
		HashMap<String, String> statsMap = new HashMap<>();
		for (int i = 0; i < attrs.getLength(); i++)
			statsMap.put(attrs.item(i).getNodeName(), attrs.item(i)
					.getNodeValue());
		List<Ability> abils = new ArrayList<Ability>();
		List<StartingStatusGenerator<Unit>> statuses = new LinkedList<StartingStatusGenerator<Unit>>();
		NodeList nodes = stats.getChildNodes();
		// Stays null unless some weapon carries a zoc attribute; if several do, the last one in
		// document order wins.
		Weapon mainWeapon = null;
		for (int nodeIndex = 0; nodeIndex < nodes.getLength(); nodeIndex++) {
			Node node = nodes.item(nodeIndex);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				final Element abilNode = (Element) node;
				// Each ability starts with the default animator; an anim child replaces it, and
				// with several anim children the last one wins.
				AnimatorFactory anim = defaultAnim;
				NodeList children = abilNode.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
						final Element child = (Element) children.item(i);
						if (child.getTagName().equals("anim")) {
							anim = aff.anim(child);
						}
					}
				}
				if (abilNode.getTagName().equals("weapon")) {
					ActionStatusGenerator<Unit> inflict = null;
					ActionStatusGenerator<Unit> selfInflict = null;
					Set<CombatResults.AttackType> atkType = new HashSet<>();
					LinkedList<AbilityReq<Unit>> reqs = new LinkedList<>();
					float minRang;
					// minrange is optional and defaults to 0, but range has no default, so a
					// missing or non-numeric range throws NumberFormatException and aborts the
					// whole pack.
					if (abilNode.hasAttribute("minrange"))
						minRang = (new Float(abilNode.getAttribute("minrange"))).floatValue();
					else
						minRang = 0f;
					float maxRang = (new Float(abilNode.getAttribute("range"))).floatValue();
					// go over children to find statuses and atk types
					for (int i = 0; i < children.getLength(); i++) {
						Node child = children.item(i);
						if (child.getNodeType() == Node.ELEMENT_NODE) {
							final Element subAbilNode = (Element) child;
							if (subAbilNode.getTagName().equals("inflict")) {
								if (subAbilNode.getAttribute("type")
										.equals("lockon"))
									inflict = new ActionStatusGenerator<Unit>() {
										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory
													.getLockOn(inflictor
															.getUnitStats());
										}

										@Override
										public String targetReport() {
											return "<lockon>";
										}

										@Override
										public String selfReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return false;
										}
									};
								else if (subAbilNode.getAttribute("type").equals(
										"pressed")) {
									// Same pattern as lock-on, built from the attacker's stats and
									// reported on the target as a one-turn effect.
									inflict = new ActionStatusGenerator<Unit>() {

										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory
													.getPressedEffect(inflictor
															.getUnitStats());
										}

										@Override
										public String targetReport() {
											return "1-turn <pressed>";
										}

										@Override
										public String selfReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return false;
										}
									};
								} else if (subAbilNode.getAttribute("type")
										.equals("parried")) {
									// Parried needs no inputs; StatusFactory supplies the effect
									// directly.
									inflict = new ActionStatusGenerator<Unit>() {

										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory.getParried();
										}

										@Override
										public String targetReport() {
											return "2-turn <parried>";
										}

										@Override
										public String selfReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return false;
										}
									};
								}
							} else if (subAbilNode.getTagName().equals("selfinflict")) {
								if (subAbilNode.getAttribute("type")
										.equals("offbalance")) {
									// Duration is parsed once, when the element is read, and
									// captured for both generate and selfReport. For example,
									// duration="2" reports "2-turn <offbalance>". The effect is
									// tied to the attacker's faction through its group.
									final int duration = new Integer(
											subAbilNode.getAttribute("duration"))
											.intValue();
									selfInflict = new ActionStatusGenerator<Unit>() {
										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory.getOffBalance(
													inflictor.getUnitStats()
															.getGroup()
															.getFaction(),
													duration);
										}

										@Override
										public String selfReport() {
											return (new StringBuilder(String
													.valueOf(duration)))
													.append("-turn <offbalance>")
													.toString();
										}

										@Override
										public String targetReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return false;
										}
									};
								} else if (subAbilNode.getAttribute("type").equals(
										"-ammo")) {
									// Each use applies a fixed -1 ammo effect to the user.
									// longReport is true here, unlike the other generators in this
									// method.
									selfInflict = new ActionStatusGenerator<Unit>() {
										
										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory.getAmmoEffect(-1);
										}

										@Override
										public String selfReport() {
											return "Uses 1 <ammo>";
										}

										@Override
										public String targetReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return true;
										}
										
									};
								} else if (subAbilNode.getAttribute("type").equals("halfandhalf")) {
									// Half-and-half adds no text to the self report.
									selfInflict = new ActionStatusGenerator<Unit>() {
										@Override
										public StatusEffect<Unit> generate(
												BattleMap m, Unit inflictor,
												Unit inflictee) {
											return StatusFactory.getHalfAndHalf();
										}

										@Override
										public String selfReport() {
											return "";
										}

										@Override
										public String targetReport() {
											throw new UnsupportedOperationException();
										}

										@Override
										public boolean longReport() {
											return false;
										}
									};
								}
							} else if (subAbilNode.getTagName().equals("atktype")) {
								// Only the three listed type strings map to attack types; any
								// other atktype value is silently ignored.
								if (subAbilNode.getAttribute("type").equals(
										"ignore-slower"))
									atkType.add(CombatResults.AttackType.ignoreSlower);
								else if (subAbilNode.getAttribute("type").equals(
										"ignore-faster"))
									atkType.add(CombatResults.AttackType.ignoreFaster);
								else if (subAbilNode.getAttribute("type").equals(
										"ignore-tgh"))
									atkType.add(CombatResults.AttackType.ignoreTgh);
							} else if (subAbilNode.getTagName().equals("req"))
								reqs.add(AbilityFactory.abilReq(subAbilNode));
						}
					}
					// Accuracy and attack bonuses are optional and default to 0; when present they
					// must parse as integers.
					int accBump = 0;
					int strBump = 0;
					if (abilNode.hasAttribute("accplus"))
						accBump = (new Integer(abilNode
								.getAttribute("accplus"))).intValue();
					if (abilNode.hasAttribute("atkplus"))
						strBump = (new Integer(abilNode
								.getAttribute("atkplus"))).intValue();

					SingleTargetAbility<Unit> abil;
					// The type attribute picks the weapon constructor. All three receive the same
					// arguments, so only the kind of weapon differs.
					if (abilNode.getAttribute("type").equals("melee"))
						abil = AbilityFactory.meleeWeapon(
								abilNode.getAttribute("name"), minRang,
								maxRang, inflict, selfInflict, accBump, strBump,
								reqs, atkType, anim);
					else if (abilNode.getAttribute("type").equals("bow"))
						abil = AbilityFactory.bowWeapon(
								abilNode.getAttribute("name"), minRang,
								maxRang, inflict, selfInflict, accBump, strBump,
								reqs, atkType, anim);
					else if (abilNode.getAttribute("type").equals("knife"))
						abil = AbilityFactory.knifeWeapon(
								abilNode.getAttribute("name"), minRang,
								maxRang, inflict, selfInflict, accBump, strBump,
								reqs, atkType, anim);
					else {
						// An unrecognized weapon type is logged and then thrown, so no StatsPack
						// is produced for this element.
						IllegalArgumentException e = new IllegalArgumentException(
								"Do not recognize weapon type of: " + abilNode);
						Log.log.throwing("ModelFactory", "statsPack",
								e);
						throw e;
					}
					abils.add(abil);
					// Only weapons with a zoc value become mainWeapon. The ability is added to
					// abils either way, so a main weapon also appears in the ability list.
					if (abilNode.hasAttribute("zoc")) {
						float zoc = Float.valueOf(abilNode.getAttribute("zoc"));
						mainWeapon = new Weapon(abil, zoc);
					}
				} else if (abilNode.getTagName().equals("summon")) {
					float minRang;
					if (abilNode.hasAttribute("minrange"))
						minRang = (new Float(abilNode.getAttribute("minrange"))).floatValue();
					else
						minRang = 0f;
					float maxRang = (new Float(abilNode.getAttribute("range")))
							.floatValue();
					// cost is required and must be an integer. The summoned generator is looked up
					// by the index attribute, and an unknown index passes null to
					// AbilityFactory.summon.
					int cost = Integer.valueOf(abilNode.getAttribute("cost"));
					abils.add(AbilityFactory.summon(
							abilNode.getAttribute("name"),
							abilNode.getAttribute("descript"), cost, minRang,
							maxRang, summons.get(abilNode.getAttribute("index")),
							anim));
				} else if (abilNode.getTagName().equals("area-parry"))
					abils.add(AbilityFactory.areaParry(anim));
				else if (abilNode.getTagName().equals("area-engage"))
					abils.add(AbilityFactory.areaEngage(anim));
				else if (abilNode.getTagName().equals("lob-charge"))
					abils.add(AbilityFactory.lobCharge(anim));
				else if (abilNode.getTagName().equals("fortify"))
					abils.add(AbilityFactory.fortify(anim));
				else if (abilNode.getTagName().equals("heal"))
					abils.add(AbilityFactory.heal(anim));
				else if (abilNode.getTagName().equals("normalize"))
					abils.add(AbilityFactory.normalize(anim));
				else if (abilNode.getTagName().equals("bolster"))
					abils.add(AbilityFactory.bolster(anim));
				else if (abilNode.getTagName().equals("disrupt"))
					abils.add(AbilityFactory.disrupt(anim));
				else if (abilNode.getTagName().equals("lightfoot"))
					abils.add(AbilityFactory.lightfoot(anim));
				else if (abilNode.getTagName().equals("whirlwind"))
					abils.add(AbilityFactory.whirlwind(anim));
				else if (abilNode.getTagName().equals("tremor"))
					abils.add(AbilityFactory.tremor(anim));
				else if (abilNode.getTagName().equals("muddy"))
					abils.add(AbilityFactory.muddy(anim));
				else if (abilNode.getTagName().equals("eyeburn"))
					abils.add(AbilityFactory.eyeburn(anim));
				else if (abilNode.getTagName().equals("firestorm"))
					abils.add(AbilityFactory.firestorm(anim));
				else if (abilNode.getTagName().equals("defend"))
					abils.add(AbilityFactory.defend(anim));
				else if (abilNode.getTagName().equals("status")) {
					// Status children add starting-status generators rather than abilities. ammo
					// needs a numeric count and mana draw a numeric range; unrecognized types add
					// nothing.
					String t = abilNode.getAttribute("type");
					if (t.equals("vigor"))
						statuses.add(StatusFactory.getVigorStarter());
					else if (t.equals("solidity"))
						statuses.add(StatusFactory.getSolidityStarter());
					else if (t.equals("deadeye"))
						statuses.add(StatusFactory.getDeadeyeStarter());
					else if (t.equals("rapid shot"))
						statuses.add(StatusFactory.getRapidShotStarter());
					else if (t.equals("ammo")) {
						int count = (new Integer(abilNode.getAttribute("count"))).intValue();
						statuses.add(StatusFactory.getAmmoStarter(count));
					} else if (t.equals("flanker")) {
						statuses.add(StatusFactory.getFlankerStarter());
					}
					else if (t.equals("deep strike"))
						statuses.add(StatusFactory.getDeepStrikeStarter());
					else if (t.equals("mana draw")) {
						float range = (new Float(abilNode.getAttribute("range"))).floatValue();
						statuses.add(StatusFactory.getManaDrawStarter(range));
					} else if (t.equals("mana double"))
						statuses.add(StatusFactory.getManaDoubleStarter());
					else if (t.equals("mage"))
						statuses.add(StatusFactory.getMageStarter());
					else if (t.equals("ranged"))
						statuses.add(StatusFactory.getRangedStarter());
					else if (t.equals("std death"))
						statuses.add(StatusFactory.getStandardDeathStarter());
					else if (t.equals("bolster aura"))
						statuses.add(StatusFactory.getBolsterAuraStarter());
					else if (t.equals("regen aura"))
						statuses.add(StatusFactory.getRegenAuraStarter());
					else if (t.equals("engaged")) {
						statuses.add(StatusFactory.getEngagedStarter());
					} else if (t.equals("halfandhalf"))
						statuses.add(StatusFactory.getHalfAndHalfStarter());
				}

			}
		}
		// Abilities and statuses keep document order. mainWeapon may be null if no weapon had a
		// zoc.
		return new StatsPack(statsMap, mainWeapon, abils,
				statuses);
	}

	public static UnitStats newUnitStats(Object key, StatsPack pack,
			String name, Group g) {
		// The key is passed through to UnitStatsImpl as given, after pack, name and group.
		return new UnitStatsImpl(pack, name, g, key);
	}

	public static Unit newUnit(UnitStats us) {
		// The unit is created first so that each starting generator can build its effect against
		// this specific unit. Effects are added in the pack's status order, which is the order the
		// status elements appeared in the XML.
		Unit temp = new UnitImpl(us);
		for (StartingStatusGenerator<Unit> i : us.getPack().statuses) {
			temp.addStatusEffect(i.generate(temp), null);
		}
		return temp;
	}

	public static GenericUnitStatsTracker newGeneric(StatsPack pack, String nameBase,
			Group g, Object viewKey) {
		return new GenericUnitStatsTrackerImpl(pack, nameBase, g, viewKey);
	}

	public static Terrain newTerrain(Element terrain,
			Map<Integer, Terrain> terrFinder, Map<String, Faction> factionIDs) {
		// The manipulator is built from the element's children and the shared terrain table before
		// the terrain kind is chosen, and every kind receives it.
		TerrainManipulator tm = new TerrainManipulator(terrain.getChildNodes(),
				terrFinder);
		Terrain ret = null;
		// The tag name selects the terrain class. An unrecognized tag leaves ret null, and null is
		// returned without error.
		if (terrain.getTagName().equals("impass")) {
			// Line of sight is blocked unless blocklos is exactly false, so a missing attribute
			// counts as blocking.
			if (terrain.getAttribute("blocklos").equals("false"))
				ret = new ImpassableTerrain(tm, false);
			else
				ret = new ImpassableTerrain(tm, true);
		} else if (terrain.getTagName().equals("cover"))
			ret = new CoverTerrain(tm);
		else if (terrain.getTagName().equals("pass")) {
			// Passable terrain requires a numeric factor, otherwise Float.valueOf throws
			// NumberFormatException.
			Float factor = Float.valueOf(terrain.getAttribute("factor"));
			ret = new UnblockedTerrain(factor, tm);
		} else if (terrain.getTagName().equals("retreat"))
			ret = new RetreatTerrain(factionIDs.get(terrain
					.getAttribute("faction")), tm);
		else if (terrain.getTagName().equals("deploy"))
			ret = new DeployTerrain(factionIDs.get(terrain.getAttribute("faction")),
					tm);
		else if (terrain.getTagName().equals("fortify"))
			ret = new FortifyTerrain(tm);
		else if (terrain.getTagName().equals("bad")) {
			// Bad terrain, like pass, requires a numeric factor attribute.
			Float factor = Float.valueOf(terrain.getAttribute("factor"));
			ret = new BadTerrain(factor, tm);
		}
		return ret;
	}

	public static PathTracker newPathTracker(Faction f, Location l, BattleMap m) {
		return PathFactory.newPathTracker(f, l, m);
	}

	public static AccomplishmentConjunction newEmptyAccConj(BattleMap map) {
		return TaskFactory.newEmptyAccConj(map);
	}

	public static Condition defeatTask(UnitStats u) {
		return TaskFactory.defeatCond(u);
	}

	public static MapAction moveSingleTargetUnit(
			UnitStats actor, Location start, Location dest,
			SingleTargetAbility<Unit> abil, UnitStats target) {
		return new MoveSingleTargetUnit(actor, start, dest, abil, target);
	}

	public static MapAction moveSingleTargetLoc(
			UnitStats actor, Location start, Location dest,
			SingleTargetAbility<Tile> abil, Location target) {
		return new MoveSingleTargetTile(actor, start, dest, abil, target);
	}
	
	public static MapAction moveAutoTarget(
			UnitStats actor, Location start, Location dest,
			AutoTargetAbility abil) {
		return new MoveAutoTarget(actor, start, dest, abil);
	}

	public static MapAction changeTurn() {
		// Turn changes reuse one shared EndTurnAction instance rather than creating a new action.
		return EndTurnAction.instance;
	}

	public static MapAction startPlayerTime() {
		// Shared instance, like the other turn-phase actions here.
		return StartPlayerInputAction.instance;
	}

	public static MapAction endPlayerTime() {
		return EndPlayerInputAction.instance;
	}

	public static MapActionController newActionController(BattleMap map) {
		return new MapActionControllerImpl(map);
	}

	public static WinCondition winCondition(Element objective,
			Map<String, Faction> factionIDs, Set<Unit> units,
			Set<Unit> undeployedUnits, Faction winner) {
		// Children are scanned in document order, and the first recognized objective element
		// decides the result. Later ones are ignored, and NoWin is returned only when none match.
		NodeList nodes = objective.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node).getTagName().equals("ko-any")) {
				// Names are split on commas with no trimming. For example, unit="Archer,Knight"
				// looks up Archer and then Knight, but "Archer, Knight" would look for " Knight"
				// with a leading space.
				String[] names = ((Element) node).getAttribute("unit").split(
						",");
				List<UnitStats> ulist = new LinkedList<>();
				for (String n : names) {
					UnitStats add = null;
					// Deployed units are searched first, then undeployed ones only if nothing was
					// found. Within a set the last unit with a matching name wins.
					for (Unit j : units) {
						if (j.getUnitStats().getName().equals(n))
							add = j.getUnitStats();
					}
					if (add == null)
						for (Unit j : undeployedUnits) {
							if (j.getUnitStats().getName().equals(n))
								add = j.getUnitStats();
						}
					// Every listed name must match some unit, or the whole objective fails with an
					// IllegalArgumentException carrying no message.
					if (add == null)
						throw new IllegalArgumentException();
					ulist.add(add);
				}
				return new DefeatAnyWin(ulist);
			} else if (node.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node).getTagName().equals("escape")) {
				// Escape names a single unit and resolves it with the same
				// deployed-then-undeployed search as ko-any.
				String name = ((Element) node).getAttribute("unit");
				UnitStats us = null;
				for (Unit j : units) {
					if (j.getUnitStats().getName().equals(name))
						us = j.getUnitStats();
				}
				if (us == null)
					for (Unit j : undeployedUnits) {
						if (j.getUnitStats().getName().equals(name))
							us = j.getUnitStats();
					}
				if (us == null)
					throw new IllegalArgumentException();
				return new EscapeWin(us);
			} else if (node.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node).getTagName().equals("wipeout")) {
				String name = ((Element) node).getAttribute("faction");
				// The faction id must be known. Otherwise the error is logged and thrown, with a
				// message naming the whole objective element.
				if (factionIDs.containsKey(name))
					return new WipeoutWin(factionIDs.get(name));
				IllegalArgumentException e = new IllegalArgumentException(
						"Do not recognize win condition:" + objective);
				Log.log.throwing("ModelFactory", "winCondition",
						e);
				throw e;
			} else if (node.getNodeType() == Node.ELEMENT_NODE
					&& ((Element) node).getTagName().equals("survive"))
				return new SurviveWin(winner, Integer.valueOf(((Element) node)
						.getAttribute("turn")));
		}
		return new NoWin();
	}

}
