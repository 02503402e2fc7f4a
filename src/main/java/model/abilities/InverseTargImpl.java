/*
 * Binds one unit, target and start location so that candidate source locations can be tested one
 * at a time. Each test is the ability's totalUseCheck with the doneTasks passed in.
 */
package model.abilities;

import model.Location;
import model.Unit;
import model.status.AffectedEntity;
import model.tasks.AccomplishmentConjunction;

class InverseTargImpl<T extends AffectedEntity<T>> implements AbilityInverseTargeter{
	private T target;
	private Unit inverseActor;
	private SingleTargetAbility<T> abil;
	private Location actorStart;
	InverseTargImpl(SingleTargetAbility<T> abil, Unit unit, T target, Location actorStart){
		this.abil = abil;
		this.target=target;
		this.inverseActor=unit;
		this.actorStart=actorStart;
	}
	@Override
	public boolean inverseCheckSource(Location source, AccomplishmentConjunction doneTasks) {
		return abil.totalUseCheck(inverseActor, source, target, actorStart, doneTasks);
	}
}
