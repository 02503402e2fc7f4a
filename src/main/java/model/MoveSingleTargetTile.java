/*
 * Describes one unit turn: moving from start to dest, then optionally aiming a single-target
 * ability at the tile at target, which may lie away from dest. canAct checks the path, then the
 * destination, then the ability through an AbilityTargeter built for the unit as if standing at
 * dest, and returns a report. act moves the unit, repeats that targeter setup on the live map,
 * points it at the target tile, activates it and ends the unit's turn. The action is saved as an
 * XML element tagged "STLoc", and registerSaveReader sends that tag to loadAction.
 */
package model;

import java.util.Map;

import model.abilities.Ability;
import model.abilities.AbilityTargeter;
import model.abilities.SingleTargetAbility;
import model.tasks.Condition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// action of moving to a location and using an ability on a single groundTarget possibly far away
class MoveSingleTargetTile implements MapAction
{
	private UnitStats actor;
	
	private Location start;
	private Location dest;
	
	private SingleTargetAbility<Tile> abil;
	/**
	 * Map location of the tile the ability is aimed at; canAct and act read it only when abil is
	 * set.
	 */
	private Location target;
	
	MoveSingleTargetTile(UnitStats actor, Location start, Location dest, SingleTargetAbility<Tile> abil, Location target)
	{
		this.actor=actor;
		this.start=start;
		this.dest=dest;

		this.abil=abil;
		this.target=target;
	}
	
	public String toString()
	{
		return saveTag()+" actor:"+actor.getName()+" start:"+start+" dest:"+dest+" abil:"+abil+" target:"+target;
	}
	
	@Override
	public MapActionReport canAct(BattleMap map)
	{
		StringBuilder reportBuilder=new StringBuilder();
		
		//get a unit representation to check the validity of the path
		Unit tempUnit;
		// The report reads like "X moves -> Ability location", with any failure reason added on a
		// new line.
		reportBuilder.append(actor.getName()+" ");
		//if it's moving, check if it's retreating or deploying (the assumption is you can't move both)
		if (dest!=start)
		{
			// A start tile where the actor's faction can deploy means the unit is still
			// undeployed, so that form supplies the stats and movement for the path check.
			if (map.getTile(start).canDeploy(actor.getGroup().getFaction()))
			{
				tempUnit=map.getUndeployedUnit(actor);
				reportBuilder.append("deploys and ");
			}
			else
				tempUnit=map.getUnit(actor);
			
			if (map.getTile(dest).canRetreat(actor.getGroup().getFaction()))
				reportBuilder.append("retreats!");
			else
				reportBuilder.append("moves ");
		}
		else
			tempUnit=map.getUnit(actor);
		if (abil!=null)
			reportBuilder.append("-> "+abil.name()+" "+target);
		// The path check uses the unit's movement under the currently satisfied tasks; an
		// unreachable dest fails before occupancy or the ability is looked at.
		if (!map.getPaths(start).hasPath(dest.subtractLocation(start), map.getSatisfiedTasks(), new Condition.SatisfyInfo(tempUnit.getUnitStats()), tempUnit.getMove(map.getSatisfiedTasks())))
		{
			reportBuilder.append("\nCannot reach destination");
			return new MapActionReport(false, reportBuilder.toString());
		}
		else if (map.getTile(dest).hasEndUnit())
		{
			reportBuilder.append("\nDestination occupied");
			return new MapActionReport(false, reportBuilder.toString());
		}
		else if (abil!=null)
		{
			// The targeter is built for the unit at dest with start passed along, so usability and
			// range are judged from where the move ends; its checks then go usability, range to
			// the target location, and whether that tile is a legal target.
			AbilityTargeter<Tile> targeter=abil.setUpTargeting(map, tempUnit, dest, start);
			if (!targeter.canUseHere(map.getSatisfiedTasks()))
			{
				reportBuilder.append("\nAbility unusable");
				return new MapActionReport(false, reportBuilder.toString());
			}
			else if (!targeter.inRange(target))
			{
				reportBuilder.append("\nOut of range");
				return new MapActionReport(false, reportBuilder.toString());
			}
			else if (!targeter.canTarget(map.getTile(target)))
			{
				reportBuilder.append("\nCannot target");
				return new MapActionReport(false, reportBuilder.toString());
			}
			else
				return new MapActionReport(true, reportBuilder.toString());
		}
		else
			return new MapActionReport(true, reportBuilder.toString());
	}

	@Override
	public void act(BattleMap map)
	{
		// Moving first means the targeter below sees the unit at dest, which is the position
		// canAct checked.
		map.moveUnitTo(actor, start, dest);
		if (abil!=null)
		{
			AbilityTargeter<Tile> targeter=abil.setUpTargeting(map, map.getUnit(actor), dest, start);
			targeter.setUpTarget(map.getTile(target));
			targeter.activate();
		}
		map.endUnitTurn(actor);
	}

	@Override
	public UnitStats actor()
	{
		return actor;
	}
	
	public static String saveTag()
	{
		return "STLoc";
	}
	
	public static MoveSingleTargetTile loadAction(SaveManager man, Element action)
	{
		// All five attributes are required here, unlike the auto action; a wrong tag, a missing
		// attribute or an ability whose target type is not singleLoc throws
		// IllegalArgumentException.
		if (action.getTagName().equals(saveTag())
				&& action.hasAttribute("actor") && action.hasAttribute("start") && action.hasAttribute("dest") 
				&& action.hasAttribute("abil") && action.hasAttribute("target"))
		{
			UnitStats actor=man.unitSearch(action.getAttribute("actor"));
			Location target=man.locConvert(action.getAttribute("target"));
			Location start=man.locConvert(action.getAttribute("start"));
			Location dest=man.locConvert(action.getAttribute("dest"));
			Ability abil=man.abilitySearch(actor, action.getAttribute("abil"));
			if (abil.targType()!=Ability.TargetType.singleLoc)
				throw new IllegalArgumentException();
			return new MoveSingleTargetTile(actor, start, dest, (SingleTargetAbility)abil, target);
		}
		else
			throw new IllegalArgumentException();
	}
	
	@Override
	public Element saveAction(Document baseDoc)
	{
		Element e=baseDoc.createElement(saveTag());
		
		e.setAttribute("actor", actor.getName());
		e.setAttribute("target", target.toString());
		e.setAttribute("start", start.toString());
		e.setAttribute("dest", dest.toString());
		// abil is written unconditionally, matching loadAction's need for an ability.
		e.setAttribute("abil", abil.name());
		
		return e;
	}
	
	static void registerSaveReader(Map<String, SaveReader> readers)
	{
		readers.put(saveTag(), new SaveReader()
		{
			@Override
			public MapAction read(SaveManager man, Element action)
			{
				return loadAction(man, action);
			}
		});
	}
}
