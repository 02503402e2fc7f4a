/*
 * Last keyed stage of the corner lookup: c selects a CornerReturnerCHV from the map, or the
 * default when c is not a key, and that returner supplies the corner number.
 */
package view.mapviewer;

import java.util.Map;

class CornerReturnerHVImpl implements CornerReturnerHV {

	private final Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerCHV> crchvMap;
	private final CornerReturnerCHV defaultCrchv;
	
	CornerReturnerHVImpl(Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerCHV> crchvMap,
						CornerReturnerCHV defaultCrchv){
		this.crchvMap = crchvMap;
		this.defaultCrchv = defaultCrchv;
	}
	
	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt c) {
		if(crchvMap.containsKey(c))
			return crchvMap.get(c).cornerNum();
		else
			return defaultCrchv.cornerNum();
	}

}
