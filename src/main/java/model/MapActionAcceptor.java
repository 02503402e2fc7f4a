/*
 * Receives map actions submitted one at a time.
 */
package model;

public interface MapActionAcceptor {

	void accept(MapAction action);

}
