/*
 * A read-only snapshot of a battle map. The constructor copies each unit through Unit.copy and
 * rebuilds each tile against the copied unit map, so tiles point at the snapshot's own units;
 * query methods then answer from these copies. The state-changing methods, and some queries such
 * as canEndTurn and trackedUnits, throw UnsupportedOperationException, and copy returns the same
 * object. gameEndCheck runs win conditions against this snapshot, so those conditions must use
 * only the query methods that work here.
 */
package model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.paths.PathTracker;
import model.status.AffectedEntity;
import model.status.EffectKey;
import model.status.StatusEffect;
import model.status.damage.DamageStatusAction;
import model.tasks.AccomplishmentConjunction;
import model.tasks.PrimitiveChange;

class FrozenMap implements BattleMap
{
    /**
     * Indexed [x][y]: the first index runs across the width, the second down the height.
     */
    private final Tile[][] tiles;
    private final Map<UnitStats, Location> unitLocs;
    private final Map<UnitStats, Location> unitStartLocs;
    private final Map<UnitStats, Unit> unitStatsMap;
    private final Map<UnitStats, Unit> undeployedUnitStatsMap;
    private final Map<UnitStats, Unit> retreatedUnitStatsMap;
    private final Map<UnitStats, Location> deadUnitLocMap;
    /**
     * Keyed by location; the map itself is new, but its PathTracker values are the same objects as
     * in the source.
     */
    private final Map<Location, PathTracker> pathsMap;
    private final List<Group> groups;
    private int turnNumber;

    FrozenMap(Tile[][] tiles, Map<UnitStats, Location> unitLocs,
            Map<UnitStats, Unit> unitStatsMap, List<Group> groups,
            Map<Location, PathTracker> pathsMap,
            Map<UnitStats, Unit> undeployedUnitStatsMap,
            Map<UnitStats, Unit> retreatedUnitStatsMap,
            Map<UnitStats, Location> unitStartLocs,
            Map<UnitStats, Location> deadUnitLocMap, int turnNumber)
    {
        // Location and dead-location maps are copied as they are, while the three unit maps below
        // get a copy of each Unit through Unit.copy.
        this.unitLocs = new HashMap<UnitStats, Location>(unitLocs);
        this.unitStatsMap =
                new HashMap<UnitStats, Unit>();
        this.undeployedUnitStatsMap =
                new HashMap<UnitStats, Unit>();
        this.retreatedUnitStatsMap =
                new HashMap<UnitStats, Unit>();
        this.unitStartLocs =
                new HashMap<UnitStats, Location>();
        this.deadUnitLocMap =
                new HashMap<UnitStats, Location>(deadUnitLocMap);
        this.turnNumber = turnNumber;

        for(Map.Entry<UnitStats, Unit> i : unitStatsMap.entrySet())
        {
            this.unitStatsMap.put(i.getKey(), i.getValue().copy());
        }
        for(Map.Entry<UnitStats, Unit> i : undeployedUnitStatsMap.entrySet())
        {
            this.undeployedUnitStatsMap.put(i.getKey(), i.getValue().copy());
        }
        for(Map.Entry<UnitStats, Unit> i : retreatedUnitStatsMap.entrySet())
        {
            this.retreatedUnitStatsMap.put(i.getKey(), i.getValue().copy());
        }

        // Needs at least one column, as tiles[0] gives the height. The unit map must be filled
        // before this loop, since each tile copy is built from it and so refers to the snapshot's
        // units rather than the source's.
        this.tiles = new Tile[tiles.length][tiles[0].length];
        for(int i = 0; i < tiles.length; i++)
            for(int j = 0; j < tiles[0].length; j++)
            {
                this.tiles[i][j] = tiles[i][j].copy(this.unitStatsMap);
            }

        // Copied into a new list so the unmodifiable view from groupList does not follow later
        // changes to the caller's list.
        this.groups = new LinkedList<Group>(groups);

        this.pathsMap = new HashMap<Location, PathTracker>();
        for(Map.Entry<Location, PathTracker> i : pathsMap.entrySet())
        {
            this.pathsMap.put(i.getKey(), i.getValue());
        }
    }

    @Override
    public int getMapWidth()
    {
        return tiles.length;
    }

    @Override
    public int getMapHeight()
    {
        return tiles[0].length;
    }

    @Override
    public Tile getTile(int x, int y)
    {
        // Coordinates off the grid, such as (-1, 0) or (width, 0), yield NullTile.instance instead
        // of an exception.
        try
        {
            return tiles[x][y];
        }
        catch(IndexOutOfBoundsException e)
        {
            return NullTile.instance;
        }
    }
    
    @Override
    public Unit getUnit(UnitStats us)
    {
        // Covers deployed units only; undeployed ones are reached through getUndeployedUnit or
        // updateUnit.
        return unitStatsMap.get(us);
    }
    
    @Override
    public int turnNumber()
    {
        return turnNumber;
    }
    
    @Override
    public boolean isEndUnit(UnitStats us)
    {
        // Uses the unit's live location, or where it died if it is dead, so the unit needs one of
        // these. True only when that tile's end unit has these stats.
        Tile t = getTile(getLocation(us));
        if(t.hasEndUnit() && 
                t.getEndUnit().getUnitStats().equals(us))
        {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean hasDied(UnitStats us)
    {
        // A unit counts as dead exactly when it has a recorded death location.
        return deadUnitLocMap.containsKey(us);
    }
    
    @Override
    public Unit getUndeployedUnit(UnitStats us)
    {
        return undeployedUnitStatsMap.get(us);
    }
    
    @Override
    public List<Group> groupList()
    {
        return Collections.unmodifiableList(groups);
    }
    
    @Override
    public List<Faction> factionList()
    {
        // Collects each group's faction once, in order of first appearance; contains uses equals,
        // so two groups of the same faction add it only once.
        LinkedList<Faction> list = new LinkedList<Faction>();
        for(Group i : groups)
            if(!list.contains(i.getFaction()))
                list.add(i.getFaction());

        return list;
    }
    
    @Override
    public Tile getTile(Location p)
    {
        return getTile(p.x, p.y);
    }
    
    @Override
    public void placeStartUnit(Unit u, Location l, Location startLoc)
    {
        // From here on each state-changing method throws UnsupportedOperationException, so a
        // holder of the snapshot can only read it.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void placeEndUnit(Unit u, Location l, Location startLoc)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void removeUnit(UnitStats u)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void defeatUnit(UnitStats u)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public BatchEffect damageUnit(DamageStatusAction action)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean canEndTurn()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void nextGroup()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void moveUnitTo(UnitStats u, Location start, Location dest)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void endUnitTurn(UnitStats u)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void computeCosts(Faction f)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void findPaths(Group g)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void findPath(Faction f, Location l)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns null for a location with no stored paths.
     */
    @Override
    public PathTracker getPaths(Location l)
    {
        return pathsMap.get(l);
    }
    
    @Override
    public AccomplishmentConjunction getSatisfiedTasks()
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void addChange(PrimitiveChange c)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void addUndeployedUnit(Unit u)
    {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Collection<Unit> getUnits()
    {
        // Unmodifiable views over the snapshot's copied units.
        return Collections.unmodifiableCollection(unitStatsMap.values());
    }
    
    @Override
    public Collection<Unit> undeployedUnits()
    {
        return Collections.unmodifiableCollection(undeployedUnitStatsMap.values());
    }
    
    @Override
    public Collection<Unit> retreatedUnits()
    {
        return Collections.
                unmodifiableCollection(retreatedUnitStatsMap.values());
    }
    
    @Override
    public void printMap()
    {
        // Prints row by row, y outer and x inner. Each tile prints four characters: the first and
        // last letters of its start unit's name or "..", then the same for its end unit or ",,"; a
        // start unit named Archer with no end unit prints "Ar,,".
        for(int j = 0; j < tiles[0].length; j++)
        {
            for(int i = 0; i < tiles.length; i++)
            {
                if(tiles[i][j].hasStartUnit())
                {
                    String temp = tiles[i][j].getStartUnit().getName();
                    System.out.print(temp.charAt(0));
                    System.out.print(temp.charAt(temp.length() - 1));
                }
                else
                    System.out.print("..");

                if(tiles[i][j].hasEndUnit())
                {
                    String temp = tiles[i][j].getEndUnit().getName();
                    System.out.print(temp.charAt(0));
                    System.out.print(temp.charAt(temp.length() - 1));
                }
                else
                    System.out.print(",,");
            }
            System.out.println();
        }
        System.out.println();
    }

    @Override
    public BattleMap copy()
    {
        // Returning the same object is enough because no method here changes the snapshot's state.
        return this;
    }

    @Override
    public Unit updateUnit(UnitStats us)
    {
        // Searches deployed, then undeployed, then retreated units and returns the first match, or
        // null; a unit in several maps is found in the first.
        if(unitStatsMap.containsKey(us))
            return unitStatsMap.get(us);
        if(undeployedUnitStatsMap.containsKey(us))
            return undeployedUnitStatsMap.get(us);
        if(retreatedUnitStatsMap.containsKey(us))
            return retreatedUnitStatsMap.get(us);
        return null;
    }

    @Override
    public <T extends AffectedEntity<T>> BatchEffect<T> addEffect(T target,
            StatusEffect<T> effect)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public <T extends AffectedEntity<T>> BatchEffect<T> removeEffect(T target,
            EffectKey effect)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public BatchEffect manipulateTerrain(Location l, Terrain.Manipulation tm)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public BatchEffect summonUnit(Location l, GenericUnitStatsTracker tracker)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void queueBatch(Batch batch)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void flushBatchEffectQueue()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void flushBatchEffectQueueAsReaction()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCallbackMap(BattleMap map)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void runDefeats()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasBatch()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Batch pollBatch()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<UnitStats> trackedUnits()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Location getLocation(UnitStats u)
    {
        // A live location takes precedence over the place the unit died; null if neither is known.
        if(unitLocs.containsKey(u))
            return unitLocs.get(u);
        if(deadUnitLocMap.containsKey(u))
            return deadUnitLocMap.get(u);
        return null;
    }

    @Override
    public void computeZOCs()
    {
        throw new UnsupportedOperationException();        
    }

    @Override
    public Faction gameEndCheck()
    {
        // Checks factions in factionList order and returns the first whose win condition holds
        // against this snapshot, or null if none has won.
        for(Faction i : factionList())
            if(i.winCond().hasWon(this))
                return i;
        
        return null;
    }

    @Override
    public SaveManager.GameInfo gameInfo()
    {
        throw new UnsupportedOperationException();
    }
}
