package view.mapviewer.terrain;

import java.util.Map;

import view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt;

/**
 * The Class CornerReturnerHVImpl.
 */
public class CornerReturnerHVImpl implements CornerReturnerHV {

private final Map<TerrainTreeElt, CornerReturnerCHV> crchvMap;
	
	/**
	 * Instantiates a new corner returner hv impl.
	 *
	 * @param crchvMap the crchv map
	 */
	public CornerReturnerHVImpl(Map<TerrainTreeElt, CornerReturnerCHV> crchvMap) {
		this.crchvMap = crchvMap;
	}

	
	
	/* (non-Javadoc)
	 * @see view.mapviewer.terrain.CornerReturnerHV#cornerNum(view.mapviewer.terrain.TerrainCornerHolder.TerrainTreeElt)
	 */
	@Override
	public Integer cornerNum(TerrainTreeElt c) {
		// Every element passed in must have an entry in the map, or this throws
		// NullPointerException.
		return crchvMap.get(c).cornerNum();
	}
}
