/*
 * Middle stage of the corner lookup: h selects a CornerReturnerHV from the map, or the default
 * when h is not a key, and that returner resolves c.
 */
package view.mapviewer;

import java.util.Map;

class CornerReturnerVImpl implements CornerReturnerV {

	private final Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerHV> crhvMap;
	private final CornerReturnerHV defaultCrhv;
	
	CornerReturnerVImpl(Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerHV> crhvMap,
						CornerReturnerHV defaultCrhv){
		this.crhvMap = crhvMap;
		this.defaultCrhv = defaultCrhv;
	}
	
	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt h, TerrainCornerHolder.TerrainTreeElt c) {
		if(crhvMap.containsKey(h))
			return crhvMap.get(h).cornerNum(c);
		else
			return defaultCrhv.cornerNum(c);
	}

}
