/*
 * Instant tile effect that, when added, gives mana to each living unit whose mana-draw range
 * reaches the tile. It queues the resulting unit effects as one batch and never stores itself.
 */
package model.status;

import model.Batch;
import model.BatchEffect;
import model.BattleMap;
import model.Location;
import model.Tile;
import model.Unit;

class ManaGenerateStatus implements StatusEffect<Tile>{
	int mana;
	public ManaGenerateStatus(int mana){
		this.mana=mana;
	}
	@Override public String addMe(StatusTrackerImpl<Tile> set, BattleMap map) {
		Batch effects = new Batch();
		
		Location thisLoc=set.entity.getLocation();
		for(Unit unit:map.getUnits()){
			if(!unit.isAlive()) continue;
			// Adds one mana effect for each mana-draw key returned that is in range.
			for(EffectKey key:unit.getStatuses(StatusFactory.UnitEffect.manaDraw)){
				// The key's value is the range, so a range of 2 reaches a tile at distance 2 but
				// not one at 2.5.
				if(thisLoc.distance(map.getLocation(unit.getUnitStats()))<=((CounterEffectKey)key).count()){
					BatchEffect<Unit> effect = map.addEffect(unit, StatusFactory.getUnitManaEffect(mana));
					effects.add(effect);
				}
			}
		}
		
		map.queueBatch(effects);
		return "";
	}
	@Override public String removeString() {return "";}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, Tile eff) {return StatusReturn.noEffect;}
	@Override public EffectKey effect() {return null;}
	@Override public StatusEffect<Tile> copy() {throw new UnsupportedOperationException();}
	@Override public String report() {return "NONLASTING EFFECT - MANA GENERATION";}
}
