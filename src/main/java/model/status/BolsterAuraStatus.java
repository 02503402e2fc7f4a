/*
 * One-shot unit effect that, when added, gives a bolster effect to each unit of the given faction
 * within range of the carrier. It never stores itself in the tracker. It queues one batch of the
 * resulting changes and returns an empty report.
 */
package model.status;

import model.Batch;
import model.BattleMap;
import model.Faction;
import model.Location;
import model.Tile;
import model.Unit;

class BolsterAuraStatus implements StatusEffect<Unit>{
	final float range;
	final Faction f;
	public BolsterAuraStatus(Faction f, float range){
		this.f=f;
		this.range=range;
	}
	@Override public String addMe(StatusTrackerImpl<Unit> set, BattleMap map) {
		Batch effects = new Batch();
		Unit unit;
		// Checks a tile's start unit and its end unit separately, so one tile can add two bolster
		// effects.
		for(Location loc:Location.withinDistance(range, map.getLocation(set.entity.getUnitStats()))){
			Tile sq = map.getTile(loc);
			if(sq.hasStartUnit() && sq.getStartUnit().getGroup().getFaction().equals(f)){
				unit = sq.getStartUnit();
				effects.add(map.addEffect(unit, StatusFactory.getBolsterEffect(0,f)));
			}
			if(sq.hasEndUnit() && sq.getEndUnit().getGroup().getFaction().equals(f)){
				unit = sq.getEndUnit();
				effects.add(map.addEffect(unit, StatusFactory.getBolsterEffect(0,f)));
			}
		}
		// The effects are queued on the map rather than applied here.
		map.queueBatch(effects);
		return "";
	}
	@Override public String removeString() {return "";}
	@Override public StatusReturn applyAction(StatusAction action, BattleMap map, Unit eff) {return StatusReturn.noEffect;}
	/**
	 * A null key marks this effect as non-lasting, so there is no tracker entry to look up or
	 * remove.
	 */
	@Override public EffectKey effect() {return null;}
	@Override public StatusEffect<Unit> copy() {throw new UnsupportedOperationException();}
	@Override public String report() {return "NONLASTING EFFECT - BOLSTER AURA STATUS GENERATION";}
}
