package view.mapviewer.terrain;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * Return the corner number given the open information
 */
public interface CornerReturner {
	
	/**
	 * Corner num.
	 *
	 * @param v the v
	 * @param h the h
	 * @param c the c
	 * @return Integer
	 */
	public Integer cornerNum(TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c); //returns an Integer because we want to allow the callback to return null
}
