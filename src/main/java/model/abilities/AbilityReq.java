/*
 * Usage requirement for an ability: canUseHere checks the actor and source before a target is
 * chosen, totalUseCheck checks again with the target known, and report and longReport describe it.
 */
package model.abilities;

import model.Location;
import model.UnitStats;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;
import model.tasks.AccomplishmentConjunction;

public interface AbilityReq<E extends AffectedEntity<E>> {

	public boolean canUseHere(UnitStats actor, Location source, AccomplishmentConjunction doneTasks, Location actorStart);

	public boolean totalUseCheck(UnitStats actor, Location source, AffectedImmutable<E> target,
			Location actorStart, AccomplishmentConjunction doneTasks);

	public String report();

	public boolean longReport();
}
