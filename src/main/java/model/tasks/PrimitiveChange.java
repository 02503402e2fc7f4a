/*
 * Contract for a keyed change that merges with newer ones and copies.
 */
package model.tasks;

public interface PrimitiveChange {
	Object key();
	PrimitiveChange addNewer(PrimitiveChange newer);
	PrimitiveChange copy();
}
