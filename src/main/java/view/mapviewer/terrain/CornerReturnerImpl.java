package view.mapviewer.terrain;

import java.util.Map;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * See interface class
 */
public class CornerReturnerImpl implements CornerReturner {
	

	private final Map<TerrainTreeElt, CornerReturnerV> crvMap; 
	
	/**
	 * Instantiates a new corner returner impl.
	 *
	 * @param crvMap the crv map
	 */
	public CornerReturnerImpl(Map<TerrainTreeElt, CornerReturnerV> crvMap) {
		this.crvMap = crvMap;
	}



	/* (non-Javadoc)
	 * @see view.mapviewer.terrain.CornerReturner#cornerNum(view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt, view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt, view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt)
	 */
	@Override
	public Integer cornerNum(TerrainTreeElt v, TerrainTreeElt h, TerrainTreeElt c) {
		// Resolves one argument per level: v picks a CornerReturnerV, which then uses h and c. A v
		// with no map entry throws NullPointerException.
		return crvMap.get(v).cornerNum(h, c);
	}
	
	
}
