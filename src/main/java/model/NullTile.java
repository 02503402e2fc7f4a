/*
 * Stands in for a position with no tile, as one shared instance. Queries answer negatively or with
 * empty results: no units, no deployment or retreat, no statuses, no zones of control. Setting a
 * unit or working out move costs throws UnsupportedOperationException, getting a unit throws
 * IllegalStateException since the matching has-check is always false, and the other mutators do
 * nothing. copy hands back the same instance, so it stays one object across copied maps.
 */
package model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.paths.CostList;
import model.status.AffectedImmutable;
import model.status.EffectKey;
import model.status.EffectType;
import model.status.ReactionBatchTracker;
import model.status.StatusAction;
import model.status.StatusEffect;
import model.tasks.AccomplishmentConjunction;
import model.tasks.DOfC;

/* class representing a non-existent tile
 * this is implemented as a singleton
 */
class NullTile implements Tile
{
	/**
	 * One empty cost list shared and returned for every direction.
	 */
	private static final CostList<DOfC> costs=new CostList<DOfC>();
	/**
	 * The terrain reported for this tile; hasTerrStatus delegates to it.
	 */
	private static final Terrain terrain=new ImpassableTerrain(new TerrainManipulator(), true);
	private static final Set<UnitStats> zoc=new HashSet<UnitStats>();
	
	public static final NullTile instance=new NullTile();

	@Override
	public Location getLocation()
	{
		// There is no coordinate, so callers get null and must handle it.
		return null;
	}

	@Override
	public boolean hasStartUnit()
	{
		return false;
	}

	@Override
	public Unit getStartUnit()
	{
		// Callers must check hasStartUnit first; since that is false, this always throws.
		throw new IllegalStateException();
	}
	
	@Override
	public void setStartUnit(Unit unit)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasEndUnit()
	{
		return false;
	}
	
	@Override
	public Unit getEndUnit()
	{
		// Same rule as getStartUnit: hasEndUnit is false, so this always throws.
		throw new IllegalStateException();
	}
	
	@Override
	public void setEndUnit(Unit unit)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void flipEndUnit() {}

	@Override
	public CostList<DOfC> moveCosts(Direction relDir)
	{
		return costs;
	}

	@Override
	public Terrain getTerrain()
	{
		return terrain;
	}

	@Override
	public void setTerrain(Terrain newTerrain) {}

	@Override
	public void removeUnit(Unit unit) {}

	@Override
	public void clearZOCs() {}

	@Override
	public void addZOC(UnitStats unit) {}

	@Override
	public boolean hasZOCAgainstFaction(Faction faction, AccomplishmentConjunction doneTasks)
	{
		return false;
	}

	@Override
	public Set<UnitStats> getZOCAgainstFaction(Faction faction)
	{
		return zoc;
	}

	@Override
	public Collection<Faction> zocFactions(AccomplishmentConjunction doneTasks)
	{
		return Collections.emptyList();
	}

	@Override
	public boolean canEndOn(Unit unit, AccomplishmentConjunction doneTasks)
	{
		return false;
	}

	@Override
	public boolean canDeploy(Faction faction)
	{
		// Returning false here keeps the move actions from treating a missing start tile as a
		// deployment point.
		return false;
	}

	@Override
	public boolean canRetreat(Faction faction)
	{
		return false;
	}

	@Override
	public void applyStatusAction(StatusAction action, BattleMap map, ReactionBatchTracker react) {}

	@Override
	public String addStatusEffect(StatusEffect<Tile> effect, BattleMap map)
	{
		return "";
	}

	@Override
	public String removeStatusEffect(EffectKey key)
	{
		return "";
	}

	@Override
	public boolean hasStatus(EffectKey key)
	{
		return false;
	}

	@Override
	public StatusEffect<Tile> getStatus(EffectKey key)
	{
		return null;
	}

	@Override
	public Collection<EffectKey> getStatuses(EffectType type)
	{
		return Collections.emptyList();
	}

	@Override
	public Collection<EffectKey> getStatuses()
	{
		return Collections.emptyList();
	}

	@Override
	public Tile copy(Map<UnitStats, Unit> deployedUnits)
	{
		// Gives back the same instance rather than a copy, keeping one NullTile across copied
		// maps.
		return instance;
	}

	@Override
	public void figureMoveCosts(Faction faction)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasTerrStatus(Terrain.TerrainEffect type)
	{
		return terrain.hasStatus(type);
	}

	@Override
	public AffectedImmutable<Tile> getImmut()
	{
		throw new UnsupportedOperationException();
	}
}
