package view.mapviewer;

/**
 * Gives a corner number from terrain element c once v and h are chosen.
 */
interface CornerReturnerHV {

	Integer cornerNum(TerrainCornerHolder.TerrainTreeElt c);

}
