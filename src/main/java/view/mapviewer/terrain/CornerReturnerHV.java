package view.mapviewer.terrain;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * A corner returner that needs one piece of information (returns a CHV)
 */
public interface CornerReturnerHV {

	/**
	 * Corner num.
	 *
	 * @param c the c
	 * @return Integer
	 */
	public Integer cornerNum(TerrainTreeElt c);
}
