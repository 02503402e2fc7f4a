/*
 * One-shot effect that, when added to a unit, spreads generated effects onto the tiles around it.
 * Every location within maxRange of the unit is tested for line of sight of the set type from the
 * unit's location. Each tile found in sight gets the effect the generator makes for it.
 */
package model.status;

import model.Batch;
import model.BattleMap;
import model.LineOfSight;
import model.Location;
import model.Tile;
import model.Unit;

class TileStatusGeneratorStatus implements StatusEffect<Unit> {

	private final float maxRange;
	private final ActionStatusGenerator<Tile> gen;
	private final LineOfSight.LOSType los;
	
	public TileStatusGeneratorStatus(ActionStatusGenerator<Tile> gen, float maxRange, LineOfSight.LOSType los) {
		this.gen = gen;
		this.maxRange = maxRange;
		this.los = los;
	}
	
	public String addMe(StatusTrackerImpl<Unit> tracker, BattleMap map) {
		Batch b = new Batch();
		for (Location location : Location.withinDistance(maxRange,map.getLocation(tracker.entity.getUnitStats()))) {
			if (LineOfSight.hasLOS(tracker.entity.getUnitStats(), los, map.getLocation(tracker.entity.getUnitStats()), location, map.getSatisfiedTasks()).hasLOS)
				b.add(map.addEffect(map.getTile(location), gen.generate(map, tracker.entity, map.getTile(location))));
		}
		// All tile effects go into a single batch, which is queued even when empty.
		map.queueBatch(b);
		return "";
	}

	public String removeString() {
		return "";
	}

	public StatusReturn applyAction(StatusAction action, BattleMap map, Unit entity) {
		return StatusReturn.noEffect;
	}

	@Override
	public EffectKey effect() {
		return null;
	}

	@Override
	public StatusEffect<Unit> copy() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String report() {
		return "NONLASTING EFFECT - TILE STATUS GENERATOR";
	}

}
