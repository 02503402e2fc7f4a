/*
 * Describes one unit turn: moving from start to dest, then optionally firing an ability that picks
 * its own targets. canAct checks the move and the ability against a BattleMap and builds a
 * readable report, and act applies them and ends the unit's turn, so canAct is meant to be
 * consulted first. saveAction and loadAction carry the action to and from an XML element tagged
 * "Auto", and registerSaveReader hooks loadAction into a reader map keyed by tag.
 */
package model;

import java.util.Map;

import model.abilities.Ability;
import model.abilities.AutoTargetAbility;
import model.tasks.Condition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// action of moving to a location and using an ability with auto targeting
class MoveAutoTarget implements MapAction
{
	private UnitStats actor;
	
	private Location start;
	private Location dest;
	
	/**
	 * Null means the action is a plain move with no ability; canAct, act and saveAction each
	 * branch on this.
	 */
	private AutoTargetAbility abil;
	
	MoveAutoTarget(UnitStats actor, Location start, Location dest, AutoTargetAbility abil)
	{
		this.actor=actor;
		this.start=start;
		this.dest=dest;

		this.abil=abil;
	}
	
	public String toString()
	{
		return saveTag()+" actor:"+actor.getName()+" start:"+start+" dest:"+dest+" abil:"+abil;
	}
	
	@Override
	public MapActionReport canAct(BattleMap map)
	{
		StringBuilder reportBuilder=new StringBuilder();
		
		//get a unit representation to check the validity of the path
		Unit tempUnit;
		// The report always starts with the actor's name and a verb phrase, e.g. "X deploys and
		// moves using Y"; a failure reason is added after a newline.
		reportBuilder.append(actor.getName()+" ");
		//if it's moving, check if it's retreating or deploying (the assumption is you can't move both)
		if (dest!=start)
		{
			// A start tile where the actor's faction can deploy means the unit is not on the map
			// yet, so its undeployed form supplies the stats and movement for the path check.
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
			reportBuilder.append("using "+abil.name());
		// Checks stop at the first failure, in this order: whether dest is reachable with the
		// unit's movement given the satisfied tasks, whether a unit already ends on dest, and
		// whether the ability can be used from dest.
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
		else if (abil!=null && !abil.canUseHere(map, tempUnit, dest, map.getSatisfiedTasks(), start))
		{
			reportBuilder.append("\nAbility unusable");
			return new MapActionReport(false, reportBuilder.toString());
		}
		else
			return new MapActionReport(true, reportBuilder.toString());
	}

	@Override
	public void act(BattleMap map)
	{
		// The unit is moved before it is fetched, so the ability activates with the unit standing
		// at dest; ending the turn comes last.
		map.moveUnitTo(actor, start, dest);
		Unit tempUnit=map.getUnit(actor);
		if (abil!=null)
			abil.activate(map, tempUnit, dest);
		map.endUnitTurn(actor);
	}

	@Override
	public UnitStats actor()
	{
		return actor;
	}
	
	public static String saveTag()
	{
		return "Auto";
	}
	
	public static MoveAutoTarget loadAction(SaveManager man, Element action)
	{
		// A wrong tag or a missing actor, start or dest throws IllegalArgumentException; abil is
		// optional and, when present, its ability must report the auto target type or the load
		// also throws.
		if (action.getTagName().equals(saveTag())
				&& action.hasAttribute("actor") && action.hasAttribute("start") && action.hasAttribute("dest"))
		{
			UnitStats actor=man.unitSearch(action.getAttribute("actor"));
			Location start=man.locConvert(action.getAttribute("start"));
			Location dest=man.locConvert(action.getAttribute("dest"));
			AutoTargetAbility abil=null;
			if (action.hasAttribute("abil"))
			{
				abil=(AutoTargetAbility)man.abilitySearch(actor, action.getAttribute("abil"));
				if (abil.targType()!=Ability.TargetType.auto)
					throw new IllegalArgumentException();
			}
			return new MoveAutoTarget(actor, start, dest, abil);
		}
		else
			throw new IllegalArgumentException();
	}
	
	@Override
	public Element saveAction(Document baseDoc)
	{
		// Writes the same attributes loadAction reads, leaving abil out for a plain move.
		Element e=baseDoc.createElement(saveTag());
		
		e.setAttribute("actor", actor.getName());
		e.setAttribute("start", start.toString());
		e.setAttribute("dest", dest.toString());
		if (abil!=null)
			e.setAttribute("abil", abil.name());
		
		return e;
	}

	static void registerSaveReader(Map<String, SaveReader> readers)
	{
		// Registers under "Auto", so elements with that tag are rebuilt by loadAction.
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
