package model.ai;

import java.util.List;

/**
 * An interface specifying all of the method signatures shared between the non-solving
 * versions of FinalLogicGrids. (Only the actual solving version of the class will be
 * difficult to construct from scratch up more easily probably).
 *
 */
/// FIXME: Figure out how to handle this InterruptedException business!
interface FinalLogicGridFactory {
	/**
	 * Builds a grid from the units and locations registered so far.
	 */
	public FinalLogicGrid setUp(List<ActionConstraint> orderList) throws InterruptedException;
	/**
	 * Gives access to the underlying factory data; the implementation returns itself.
	 */
	public FinalLogicGridFactoryImpl baseVars();
}
