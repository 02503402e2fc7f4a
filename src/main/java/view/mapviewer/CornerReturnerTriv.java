/*
 * Returns the same fixed Integer for every stage and every argument. It can therefore sit anywhere
 * in the lookup chain, as an entry or a default that ignores the remaining elements.
 */
package view.mapviewer;

class CornerReturnerTriv implements CornerReturner,CornerReturnerV,CornerReturnerHV,CornerReturnerCHV {

	private final Integer i;
	
	CornerReturnerTriv(Integer i){
		this.i = i;
	}
	
	@Override
	public Integer cornerNum() {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt c) {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt h, TerrainCornerHolder.TerrainTreeElt c) {
		return i;
	}

	@Override
	public Integer cornerNum(TerrainCornerHolder.TerrainTreeElt v, TerrainCornerHolder.TerrainTreeElt h,
			TerrainCornerHolder.TerrainTreeElt c) {
		return i;
	}

}
