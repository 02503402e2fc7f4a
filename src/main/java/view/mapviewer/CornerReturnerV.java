package view.mapviewer;

/**
 * Gives a corner number from h and c once v is chosen.
 */
interface CornerReturnerV {

	Integer cornerNum(TerrainCornerHolder.TerrainTreeElt h, TerrainCornerHolder.TerrainTreeElt c);

}
