/*
 * Reads AI definitions from DOM elements and builds the matching objects: a group mover, the
 * intermediate steps of an aggregate mover, conditions, per-unit steps, unit rankers and location
 * finders. groupMover walks the mover's child elements, and intermediateStep recurses into
 * conditional branches, so steps can nest. Unknown step tags yield null and are dropped by the
 * callers. Unknown mover, condition, personal step, ranker or locfinder types are logged through
 * Log and raised as IllegalArgumentException.
 */
package model.ai;

import framework.ElementFinder;
import framework.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Group;
import model.Location;
import model.UnitStats;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds various AI components.
 */
public class AIFactory {
	/**
	 * The type attribute picks the mover: player and null give shared singletons, while aggregate
	 * builds a mover from its child elements in document order.
	 */
	public static GroupMover groupMover(Group g, 
										Map<Character, Set<UnitStats>> aiSets,
										Element moverElt) {
		if (moverElt.getAttribute("type").equals("player"))	return PlayerGroupMover.instance;
		if (moverElt.getAttribute("type").equals("aggregate")) {
			// The start and terminal steps stay null when no ko or wrapup child is present; if
			// several appear, the last one wins.
			StartingStep ss = null;
			List<IntermediateStep> is = new LinkedList<IntermediateStep>();
			TerminalStep ts = null;
			NodeList nodes = moverElt.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				// Text, comment and other non-element children, such as whitespace between tags,
				// are skipped.
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
				Element node = (Element) nodes.item(i);
				if (node.getTagName().equals("ko")) {
					// Only the first ranker element found under the ko tag is used.
					ss = new RankedPriorityDefeater(unitRanker(ElementFinder.find(node, "ranker").get(0)));
				}
				else if (node.getTagName().equals("wrapup")) ts = FinalStep.instance;
				else {
					IntermediateStep step = intermediateStep(node, aiSets);
					// Unrecognized tags come back null and are silently left out.
					if (step != null) is.add(step);
				}
			}
			return new GroupMoverImpl(g, ss, is, ts);
		}
		if (moverElt.getAttribute("type").equals("null")) return NullGroupMover.instance;
		// Any other type is logged and then thrown.
		IllegalArgumentException e = new IllegalArgumentException("Do not recognize groupmover element: " + moverElt);
		Log.log.throwing("AIFactory", "groupMover", e);
		throw e;
	}
	
	/**
	 * Returns null for unknown tags, and also for a rushlocation or huddlelocation with no
	 * locfinder child, since those fall through to the final return. aiSets is only passed down to
	 * nested calls.
	 */
	private static IntermediateStep intermediateStep(Element node, Map<Character,Set<UnitStats>> aiSets) {
		if (node.getTagName().equals("maxdamage"))
			return DamageMaximizer.instance;
		if (node.getTagName().equals("maxweighteddamage"))
			return WeightedDamageMaximizer.instance;
		if (node.getTagName().equals("maxpercentdamage"))
			return PercentageDamageMaximizer.instance;
		if (node.getTagName().equals("attackprefer"))
			return new AttackPreference(unitRanker(ElementFinder.find(node, "ranker").get(0)));
		if (node.getTagName().equals("huddle"))
			return new GroupAround(node.getAttribute("target"),
								   Float.valueOf(node.getAttribute("range")));
		if (node.getTagName().equals("engagedallowance"))
			return EngagedAllowance.instance;
		if (node.getTagName().equals("maxengage"))
			return MaxEngage.instance;
		if (node.getTagName().equals("minengage"))
			return MinEngage.instance;
		if (node.getTagName().equals("minactors"))
			return MinimizeActors.instance;
		if (node.getTagName().equals("minmovers"))
			return MinimizeMovers.instance;
		if (node.getTagName().equals("bestterrain"))
			return MaxTerrainAdvantage.instance;
		if (node.getTagName().equals("avoidbadterrain"))
			return AvoidBadTerrain.instance;
		if (node.getTagName().equals("bestactorterrain"))
			return MaxActorTerrainAdvantage.instance;
		if (node.getTagName().equals("bestterrain"))
			return MaxTerrainAdvantage.instance;
		if (node.getTagName().equals("lockactors"))
			return ActionLocker.instance;
		// Only the first locfinder child is read.
		if (node.getTagName().equals("rushlocation")) {
			List<Element> locElt = ElementFinder.find(node, "locfinder");
			if (locElt.size() > 0) return new RushLocation(locFinder(locElt.get(0)));
		}
		else if (node.getTagName().equals("huddlelocation")) {
			List<Element> locElt = ElementFinder.find(node, "locfinder");
			if (locElt.size() > 0) return new HuddleLoc(locFinder(locElt.get(0)),
														Float.valueOf(node.getAttribute("range")));
		}
		else if (node.getTagName().equals("personal"))
			return new PersonalStepApplier(personalStep(node), node.getAttribute("units"));
		else if (node.getTagName().equals("conditional")) {
			// A conditional reads a cond child plus true and false children. The element children
			// of true and false become the branch step lists, built recursively so that branches
			// may hold nested conditionals.
			List<IntermediateStep> trueList = new LinkedList<IntermediateStep>();
			List<IntermediateStep> falseList = new LinkedList<IntermediateStep>();
			// cond stays null if there is no cond child; a later cond child replaces an earlier
			// one.
			AICondition cond = null;
			NodeList nodesJ = node.getChildNodes();
			for (int j = 0; j < nodesJ.getLength(); j++) {
				if (nodesJ.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				Element childJ = (Element) nodesJ.item(j);
				if (childJ.getTagName().equals("cond")) cond = aiCondition(childJ);
				else if (childJ.getTagName().equals("true")) {
					NodeList nodesK = childJ.getChildNodes();
					for (int k = 0; k < nodesK.getLength(); k++) {
						if (nodesK.item(k).getNodeType() != Node.ELEMENT_NODE) continue;
						Element childK = (Element) nodesK.item(k);
						// Unknown tags inside a branch are dropped, just as at top level.
						IntermediateStep is = intermediateStep(childK, aiSets);
						if (is != null) trueList.add(is);
					}
				}
				else if (childJ.getTagName().equals("false")) {
					NodeList nodesK = childJ.getChildNodes();
					for (int k = 0; k < nodesK.getLength(); k++) {
						if (nodesK.item(k).getNodeType() != Node.ELEMENT_NODE) continue;
						Element childK = (Element) nodesK.item(k);
						IntermediateStep is = intermediateStep(childK, aiSets);
						if (is != null) falseList.add(is);
					}
				}
				else ;			//do nothing -- unrecognized tag
			}
			return new AIConditional(cond, trueList, falseList);
		}
		return null;
	}
	
	/**
	 * Only the grouphurt type is known, and it maps to a shared instance.
	 */
	private static AICondition aiCondition(Element e) {
		String s = e.getAttribute("type");
		if (s.equals("grouphurt")) return GroupHurt.instance;
		IllegalArgumentException ex = new IllegalArgumentException("Do not recognize condition: " + s);
		Log.log.throwing("AIFactory", "aiCondition", ex);
		throw ex;
	}
	
	/**
	 * Reads the step attribute of a personal element, creating a fresh personal step on each call
	 * rather than sharing one. A chaselocation with no locfinder child falls through to the throw
	 * below.
	 */
	private static PersonalStep personalStep(Element e) {
		String s = e.getAttribute("step");
		if (s.equals("chasenearest")) return new ChaseNearest();
		if (s.equals("personalatk")) return new PersonalAttack();
		if (s.equals("chaseleader"))
			return new ChaseGroupMember(e.getAttribute("target"));
		if (s.equals("chaselocation")) {
			List<Element> locElt = ElementFinder.find(e, "locfinder");
			if (locElt.size() > 0) return new ChaseLocation(locFinder(locElt.get(0)));
		}
		else if (s.equals("escapeZOC"))
			return new EscapeZOC();
		else if (s.equals("dontmove"))
			return new DontMove();
		else if (s.equals("flagforlock"))
			return new FlagForLock();
		else if (s.equals("prehuddle"))
			return new PreHuddle(Float.valueOf(e.getAttribute("range")));
		IllegalArgumentException ex = new IllegalArgumentException("Do not recognize personalstep tag " + s);
		Log.log.throwing("AIFactory", "personalStep", ex);
		throw ex;
	}
	
	/**
	 * Only elements tagged ranker are accepted. A composite ranker builds its parts recursively,
	 * and its inner flag is true only when the inner attribute is exactly y.
	 */
	private static UnitRanker unitRanker(Element el) {
		if (el.getTagName().equals("ranker")) {
			String s = el.getAttribute("type");
			if (s.equals("alphabetic")) return AlphabeticUnitRanker.instance;
			if (s.equals("weighted-hp")) return WeightedHPUnitRanker.instance;
			if (s.equals("mage-ranged")) return MageRangedRanker.instance;
			if (s.equals("specific"))
				return new SpecificUnitRanker(el.getAttribute("unit"));
			if (s.equals("composite")) {
				List<UnitRanker> rankerList = new LinkedList<UnitRanker>();
				// Each element that ElementFinder.find returns is parsed as a ranker in turn, so
				// any element not tagged ranker makes the whole build throw.
				for (Element child : ElementFinder.find(el)) rankerList.add(unitRanker(child));
				return new CompositeUnitRanker(rankerList,
							el.hasAttribute("inner") && el.getAttribute("inner").equals("y"));
			}
			IllegalArgumentException e = new IllegalArgumentException("Do not recognize unitranker tag: " + s);
			Log.log.throwing("ModelFactory", "unitRanker", e);
			throw e;
		}
		IllegalArgumentException e = new IllegalArgumentException("No unitranker for " + el.toString());
		Log.log.throwing("AIFactory", "unitRanker", e);
		throw e;
	}
	
	/**
	 * A loc type reads integer x and y attributes into a fixed location; a unit type passes the
	 * name attribute to UnitLocFinder.
	 */
	private static LocFinder locFinder(Element el) {
		String s = el.getAttribute("type");
		if (s.equals("loc")) return new SimpleLocFinder(
				new Location(Integer.valueOf(el.getAttribute("x")),
							 Integer.valueOf(el.getAttribute("y"))));
		if (s.equals("unit")) return new UnitLocFinder(el.getAttribute("name"));
		IllegalArgumentException e = new IllegalArgumentException("No locfinder for " + el.toString());
		Log.log.throwing("AIFactory", "locFinder", e);
		throw e;
	}
	
}
