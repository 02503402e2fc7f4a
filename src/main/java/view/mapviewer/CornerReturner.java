package view.mapviewer;

/**
 * Gives a corner number from the terrain elements v, h and c.
 */
interface CornerReturner {

	Integer cornerNum(TerrainCornerHolder.TerrainTreeElt v,
			TerrainCornerHolder.TerrainTreeElt h, TerrainCornerHolder.TerrainTreeElt c);

}
