package view.mapviewer.terrain;

import java.util.Map;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

public class CornerReturnerVImpl implements CornerReturnerV {
	
	private final Map<TerrainTreeElt, CornerReturnerHV> crhvMap;
	
	/**
	 * Instantiates a new corner returner v impl.
	 *
	 * @param crhvMap the crhv map
	 */
	public CornerReturnerVImpl(Map<TerrainTreeElt, CornerReturnerHV> crhvMap) {
		this.crhvMap = crhvMap;
	}



	@Override
	public Integer cornerNum(TerrainTreeElt h, TerrainTreeElt c) {
		// An h with no map entry throws NullPointerException before c is used.
		return crhvMap.get(h).cornerNum(c);
	}


}
