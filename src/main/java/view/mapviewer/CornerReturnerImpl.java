/*
 * First stage of the corner lookup: v selects a CornerReturnerV from the map, or the default when
 * v is not a key. That returner then resolves h and c, so a number is found by one map lookup per
 * element.
 */
package view.mapviewer;

import java.util.Map;

class CornerReturnerImpl implements CornerReturner {

	private final Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerV> crvMap;
	private final CornerReturnerV defaultCrv;
	
	CornerReturnerImpl(Map<TerrainCornerHolder.TerrainTreeElt,CornerReturnerV> crvMap,
						CornerReturnerV defaultCrv){
		this.crvMap = crvMap;
		this.defaultCrv = defaultCrv;
	}
	
	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt v, TerrainCornerHolder.TerrainTreeElt h,
			TerrainCornerHolder.TerrainTreeElt c) {
		if(crvMap.containsKey(v))
			return crvMap.get(v).cornerNum(h,c);
		else
			return defaultCrv.cornerNum(h,c);
	}

}
