package model;

import model.status.AffectedEntity;
import model.status.AffectedImmutable;

/**
 *	An object that encapsulates an effect that changes the state of an entity, and the entity it affects.
 * @param <T>	The type of AffectedEntity that this BatchEffect references.
 */
public class BatchEffect<T extends AffectedEntity<T>> {
	/**
	 * The function run that modifies the BattleMap and returns the description of what happened.
	 */
	public final BatchCallable<String> applyChange;
	/**
	 * The entity being affected by this BatchEffect.
	 */
	public final AffectedImmutable<T> entity;
	
	/**
	 * Creates a BatchEffect with the given AffectedImmutable.
	 * @param entity	The thing that is being affected.
	 * @param change	The function that applies the change.
	 */
	public BatchEffect(AffectedImmutable<T> entity, BatchCallable<String> change){
		// The change is stored, not run; it only takes effect when applyChange.call() is invoked,
		// which returns the description.
		applyChange = change;
		this.entity = entity;
	}
}
