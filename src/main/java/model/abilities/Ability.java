package model.abilities;

import model.BattleMap;
import model.Location;
import model.Unit;
import model.tasks.AccomplishmentConjunction;

//Basic attack is one kind.  Others have additional arguments for statuses, splash, etc

public interface Ability {
	
	public String name();
	public String statsString();
	/**
	 * Decides whether actor may use this from source, given doneTasks and the actor's starting
	 * location.
	 */
	public String help();
	public boolean canUseHere(BattleMap map, Unit actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart);
	
	public static enum TargetType{singleUnit,singleLoc,auto};
	public TargetType targType();
}
