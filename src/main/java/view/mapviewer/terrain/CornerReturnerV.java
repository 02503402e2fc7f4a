package view.mapviewer.terrain;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * A corner returner that needs two pieces of information (returns a HV)
 */
public interface CornerReturnerV {
	/**
	 * Implementations resolve h first, then pass c to the next level.
	 */
	public Integer cornerNum(TerrainTreeElt h, TerrainTreeElt c);
}
