/*
 * Represents one map tile: its terrain, location, two unit slots (start and end), the
 * zone-of-control sources on it grouped by faction, cached movement costs and a status tracker.
 * addZOC fills the faction map. hasZOCAgainstFaction, getZOCAgainstFaction and zocFactions read
 * it, and the first and last of these skip units whose EndZOCCond the given accomplishments
 * already satisfy. figureMoveCosts replaces both cost lists from the terrain's ground multiplier
 * and the start unit, and moveCosts hands those lists out. copy rebinds the units to a new
 * deployed-unit map and gives the copy its own ZOC sets and status tracker.
 */
package model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import model.paths.CostList;
import model.status.AffectedImmutable;
import model.status.EffectKey;
import model.status.EffectType;
import model.status.ReactionBatchTracker;
import model.status.StatusAction;
import model.status.StatusEffect;
import model.status.StatusFactory;
import model.status.StatusTracker;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.ConditionConjunction;
import model.tasks.DOfC;
import model.tasks.DOfCImpl;
import model.tasks.DefeatUnitCond;
import model.tasks.EndZOCCond;
import model.tasks.TerrainDifficultyToOneCond;

class TileImpl implements Tile {
    private Unit startUnit;
    private Unit endUnit;
    /**
     * Keys are ordered by FactionOrdering, so iteration over factions is stable. Each set is
     * created by addZOC the first time its faction gets a source.
     */
    private SortedMap<Faction, Set<UnitStats>> zocs;
    /**
     * These stay null after the public constructor until figureMoveCosts runs. They are keyed by
     * cost multiplier, and each entry holds the condition under which that cost applies.
     */
    CostList<DOfC> straightCosts;
    CostList<DOfC> diagCosts;
    
    private Terrain terrain;
    private StatusTracker<Tile> statusTracker;
    private Location location;
    
    /**
     * The new tile has no units, an empty ZOC map and no cost lists. Its status tracker is created
     * bound to this tile.
     */
    public TileImpl(Terrain t, Location loc) {
        terrain = t;
        location = loc;
        this.zocs = new TreeMap<>(FactionOrdering.instance);
        statusTracker = StatusFactory.getTileTracker(this);
    }
    
    /**
     * Units are not carried over as objects but looked up in deployedUnits by their UnitStats, so
     * the copy points at the new map's units. A unit whose stats are absent from the map becomes
     * null. Each faction's ZOC set is copied so later addZOC calls on one tile do not show up on
     * the other.
     */
    private TileImpl(Unit startU, Unit endU, SortedMap<Faction, Set<UnitStats>> oldZocs,
            CostList<DOfC> oldSC, CostList<DOfC> oldDC,
            Terrain t, StatusTracker<Tile> status, Location loc,
            Map<UnitStats, Unit> deployedUnits) {
        if (startU != null) {
            startUnit = deployedUnits.get(startU.getUnitStats());
        }
        if (endU != null) {
            endUnit = deployedUnits.get(endU.getUnitStats());
        }
        this.zocs = new TreeMap<Faction, Set<UnitStats>>(FactionOrdering.instance);
        for (Map.Entry<Faction, Set<UnitStats>> i : oldZocs.entrySet()) {
            zocs.put(i.getKey(), new HashSet<UnitStats>(i.getValue()));
        }
        straightCosts = new CostList<>(oldSC);
        diagCosts = new CostList<>(oldDC);
        location = loc;
        terrain = t;
        statusTracker = status.copy(this);
    }
    
    @Override
    public Tile copy(Map<UnitStats, Unit> deployedUnits) {
        return new TileImpl(startUnit, endUnit, zocs, straightCosts, diagCosts,
                terrain, statusTracker, location, deployedUnits);
    }
    
    @Override
    public Location getLocation() { return location; }
    
    @Override
    public Terrain getTerrain() { return terrain; }
    
    @Override
    public void setTerrain(Terrain t) { this.terrain = t; }
    
    @Override
    public boolean hasStartUnit() {
        if (startUnit != null) { return true; }
        else { return false; }
    }
    
    @Override
    public Unit getStartUnit() { return startUnit; }
    
    @Override
    public void setStartUnit(Unit u) { this.startUnit = u; }
    
    @Override
    public boolean hasEndUnit() {
        if (endUnit != null) { return true; }
        else { return false; }
    }
    
    @Override
    public Unit getEndUnit() { return endUnit; }
    
    @Override
    public void setEndUnit(Unit u) { this.endUnit = u; }
    
    /**
     * Slots are matched by reference and the start slot is checked first. IllegalStateException is
     * thrown when neither slot holds u.
     */
    @Override
    public void removeUnit(Unit u) {
        if (this.startUnit == u) {
            startUnit = null;
        } else if (this.endUnit == u) {
            endUnit = null;
        } else { throw new IllegalStateException(); }
    }
    
    /**
     * The end unit moves into the start slot only if the start slot is empty. Otherwise both slots
     * stay unchanged, so an occupied start slot is never overwritten.
     */
    @Override
    public void flipEndUnit() {
        if (startUnit == null) {
            startUnit = endUnit;
            endUnit = null;
        }
    }
    
    @Override
    public void clearZOCs() { this.zocs.clear(); }
    
    @Override
    public void addZOC(UnitStats u) {
        // Terrain that refuses ZOC leaves the tile untouched. Adding the same stats twice keeps a
        // single entry, since the sets are hash sets.
        if (terrain.acceptsZOC()) {
            Set<UnitStats> temp = zocs.get(u.getGroup().getFaction());
            if (temp == null) {
                temp = new HashSet<>();
                this.zocs.put(u.getGroup().getFaction(), temp);
            }
            temp.add(u);
        }
    }
    
    /**
     * Factions are compared by reference. This returns true at the first unit of another faction
     * whose EndZOCCond is not yet met by doneTasks, with no mover supplied, so sources whose ZOC
     * has ended are ignored.
     */
    @Override
    public boolean hasZOCAgainstFaction(Faction f, AccomplishmentConjunction doneTasks) {
        for (Faction i : zocs.keySet()) {
            if (i != f) {
                for (UnitStats j : zocs.get(i)) {
                    if (!EndZOCCond.getInstance(j).satisfiedBy(doneTasks, Condition.SatisfyInfo.noMover)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    @Override
    public Set<UnitStats> getZOCAgainstFaction(Faction f) {
        // Unlike hasZOCAgainstFaction, this includes every source of every other faction without
        // checking EndZOCCond. The result is a fresh set the caller may change.
        HashSet<UnitStats> ret = new HashSet<>();
        for (Faction i : zocs.keySet()) {
            if (i != f) {
                ret.addAll(zocs.get(i));
            }
        }
        return ret;
    }
    
    /**
     * A faction is included once at least one of its sources is still active. The break stops
     * checking that faction's remaining sources.
     */
    @Override
    public Collection<Faction> zocFactions(AccomplishmentConjunction doneTasks) {
        HashSet<Faction> ret = new HashSet<>();
        for (Faction i : zocs.keySet()) {
            for (UnitStats j : zocs.get(i)) {
                if (!EndZOCCond.getInstance(j).satisfiedBy(doneTasks, Condition.SatisfyInfo.noMover)) {
                    ret.add(i);
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Example with a ground multiplier of 2: straight gets 2 mapped to the base condition and 1
     * mapped to the base plus TerrainDifficultyToOneCond. Diagonal gets 2*diagFactor and
     * diagFactor for the same two conditions.
     */
    @Override
    public void figureMoveCosts(Faction f) {
        {
            ConditionConjunction baseCost = new ConditionConjunction();
            TreeMap<Terrain.MovementType, Float> tempCosts = terrain.entryCostMults();
            TreeMap<Float, DOfC> tempStraight = new TreeMap<>();
            TreeMap<Float, DOfC> tempDiag = new TreeMap<>();
            
            // Only an occupant of a different faction, compared by reference, adds its
            // DefeatUnitCond. That condition is merged into the base used by every entry below.
            if (this.hasStartUnit() &&
                    startUnit.getGroup().getFaction() != f) {
                baseCost.union_ip(DefeatUnitCond.getInstance(startUnit.getUnitStats()));
            }
            // Only the ground movement type is read. Terrain without a ground entry leaves both
            // lists empty.
            if (tempCosts.containsKey(Terrain.MovementType.ground)) {
                float mult = tempCosts.get(Terrain.MovementType.ground);
                {
                    DOfCImpl tempCond = new DOfCImpl();
                    tempCond.combineAnd_ip(baseCost);
                    tempStraight.put(mult, tempCond);
                    // The straight and diagonal entries share one condition object. The diagonal
                    // cost is the straight multiplier scaled by Direction.diagFactor.
                    tempDiag.put(mult * Direction.diagFactor, tempCond);
                    
                    // A multiplier above 1 also gets an entry at cost 1 that additionally requires
                    // TerrainDifficultyToOneCond for this location. A multiplier of 1 or less gets
                    // only the base entry.
                    if (mult > 1) {
                        tempCond = new DOfCImpl();
                        tempCond.combineAnd_ip(baseCost);
                        tempCond.combineAnd_ip(TerrainDifficultyToOneCond.getInstance(location));
                        tempStraight.put(1f, tempCond);
                        tempDiag.put(Direction.diagFactor, tempCond);
                    }
                }
            }
            
            // The lists are replaced rather than edited, so a list handed out earlier by moveCosts
            // keeps the old costs.
            straightCosts = new CostList<>(tempStraight);
            diagCosts = new CostList<>(tempDiag);
        }
    }
    
    @Override
    public CostList<DOfC> moveCosts(Direction relDir) {
        // The stored list itself is returned, reflecting the last figureMoveCosts call.
        if (relDir.diagonal) {
            return diagCosts;
        } else {
            return straightCosts;
        }
    }
    
    @Override
    public boolean canEndOn(Unit u, AccomplishmentConjunction doneTasks) {
        // An end unit always blocks.
        if (this.hasEndUnit()) {
            return false;
        } else if (this.hasStartUnit()) {
            // A start unit of another group blocks unless doneTasks satisfies defeating it with u
            // as the mover. A start unit of the same group, compared by equals, never blocks. If
            // neither check refuses, the terrain decides.
            if (!this.getStartUnit().getGroup().equals(u.getGroup()) &&
                    !doneTasks.satisfies(
                    DefeatUnitCond.getInstance(this.getStartUnit().getUnitStats()),
                    new Condition.SatisfyInfo(u.getUnitStats()))) {
                return false;
            }
        }
        return terrain.canEndOn(u);
    }
    
    @Override
    public boolean canDeploy(Faction f) {
        return terrain.canDeploy(f);
    }
    
    @Override
    public boolean canRetreat(Faction f) {
        return terrain.canRetreat(f);
    }
    
    // STATUSEFFECT STUFF //
    
    @Override
    public String addStatusEffect(StatusEffect<Tile> eff, BattleMap map) {
        // Tiles add and remove effects with no precondition, unlike UnitImpl, which refuses once
        // dead. The tracker's text is returned unchanged.
        return statusTracker.addEffect(eff, map);
    }
    
    @Override
    public String removeStatusEffect(EffectKey key) {
        return statusTracker.removeEffect(key);
    }
    
    @Override
    public boolean hasStatus(EffectKey key) {
        return statusTracker.hasEffect(key);
    }
    
    @Override
    public StatusEffect<Tile> getStatus(EffectKey key) {
        return statusTracker.getEffect(key);
    }
    
    @Override
    public Collection<EffectKey> getStatuses(EffectType t) {
        return statusTracker.getEffects(t);
    }
    
    @Override
    public Collection<EffectKey> getStatuses() {
        return statusTracker.getEffects();
    }
    
    @Override
    public void applyStatusAction(StatusAction a, BattleMap map, ReactionBatchTracker react) {
        statusTracker.applyAction(a, map, this, react);
    }
    
    // USUAL STUFF //
    
    @Override
    public String toString() {
        // The text is the terrain's description, a newline, then the status tracker's report.
        StringBuilder sb = new StringBuilder();
        sb.append(terrain.toString());
        sb.append("\n");
        sb.append(statusTracker.report());
        return sb.toString();
    }
    
    // TERRAIN STUFF //
    
    @Override
    public boolean hasTerrStatus(Terrain.TerrainEffect type) {
        return terrain.hasStatus(type);
    }
    
    @Override
    public AffectedImmutable<Tile> getImmut() {
        // The location serves as the tile's immutable identity for status effects.
        return location;
    }
}
