package view.mapviewer.terrain;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * Instances of this class should just return the corner number on request
 */
public class CornerReturnerTriv implements CornerReturner, CornerReturnerV, CornerReturnerHV, CornerReturnerCHV { 
	
	/**
	 * Returns the same value from every cornerNum overload, so it can end the lookup chain at any
	 * level. Null is allowed.
	 */
	private final Integer i;
	
	/**
	 * Creates a new CornerReturnerTriv that will return <code>i</code> on any of the cornerNum calls
	 * @param i
	 */
	public CornerReturnerTriv(Integer i) { 
		this.i = i; 
	}

	@Override
	public Integer cornerNum() {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainTreeElt c) {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainTreeElt h, TerrainTreeElt c) {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainTreeElt v, TerrainTreeElt h,
			TerrainTreeElt c) {
		return i;
	}
	
	
}
