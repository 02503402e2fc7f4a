package view.mapviewer.terrain;

/**
 * A Corner Returner that needs no information (returns a specific corner number)
 */
public interface CornerReturnerCHV {

	/**
	 * Corner num.
	 *
	 * @return Integer
	 */
	public Integer cornerNum();
}
