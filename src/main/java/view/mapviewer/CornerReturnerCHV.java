package view.mapviewer;

/**
 * Gives a corner number without arguments, as the last lookup stage.
 */
interface CornerReturnerCHV {

	Integer cornerNum();

}
