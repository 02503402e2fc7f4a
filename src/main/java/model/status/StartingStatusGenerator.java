/*
 * Builds a starting status effect for an entity and gives a text report.
 */
package model.status;

public interface StartingStatusGenerator<E extends AffectedEntity<E>> {
	 StatusEffect<E> generate(E entity);
	 String report();
}
