/*
 * Holds the mutable state of one battle: the tile grid, where each unit stands, and tables of
 * deployed, undeployed, retreated and defeated units, all keyed by UnitStats. It also keeps path
 * trackers keyed by origin location and the rotating group order. Moves, deaths and turn changes
 * are passed to units and tiles as status actions. The reactions come back as Batches, and
 * flushBatchEffectQueue applies them in a fixed order, running queued defeats and recomputing
 * zones of control after each batch. The callbackMap field chooses which map receives those
 * reactions, and flushing only happens when it points to this instance. Turn changes go through
 * nextGroup, which on a faction change fires end and begin statuses and rebuilds start locations,
 * ZOCs, move costs and paths.
 */
package model;

import framework.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;

import model.abilities.AbilityTargeter;
import model.paths.PathTracker;
import model.status.AffectedEntity;
import model.status.AffectedImmutable;
import model.status.EffectKey;
import model.status.ReactionBatchTracker;
import model.status.StatusAction;
import model.status.StatusEffect;
import model.status.StatusFactory;
import model.status.damage.AttackStatusAction;
import model.status.damage.DamageStatusAction;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;
import model.tasks.DefeatUnitChange;
import model.tasks.PositionChange;
import model.tasks.PrimitiveChange;
import model.tasks.TaskFactory;

import play.Game;

/**
 *  Class containing all the important info about the game.
 *
 */
class BattleMapImpl implements BattleMap {

    /**
     * Indexed [x][y], so the first dimension is the width; the second constructor transposes its
     * input into this layout.
     */
    private Tile[][] tiles;

    /**
     * Current location of each placed unit; values may be null, which the loops over it skip.
     */
    private Map<UnitStats, Location> unitLocs;

    /**
     * Location where each unit of the acting faction began its turn; refreshed on each faction
     * change and compared with the current location in endUnitTurn to tell whether a unit moved.
     */
    private Map<UnitStats, Location> unitStartLocs;

    /**
     * Units currently on the map; tile copies in the copy constructor are built against this map,
     * so tiles and this table refer to the same Unit objects.
     */
    private Map<UnitStats, Unit> unitStatsMap;
    /**
     * A TreeMap with no comparator, so UnitStats must be Comparable, and undeployedUnits()
     * iterates in that order.
     */
    private Map<UnitStats, Unit> undeployedUnitStatsMap;
    private Map<UnitStats, Unit> retreatedUnitStatsMap;
    /**
     * Last location of each defeated unit; getLocation falls back to it and hasDied only checks
     * for its key.
     */
    private Map<UnitStats, Location> deadUnitLocMap;

    /**
     * Accumulates this turn's PrimitiveChanges; it is replaced with a new conjunction on every
     * faction change.
     */
    private AccomplishmentConjunction satisfiedTasks;
    private Map<Location, PathTracker> pathsMap;

    /**
     * Rotating turn order; index 0 is always the acting group.
     */
    private List<Group> groups;

    /**
     * Map passed to status actions as the receiver of their reactions; it is this instance unless
     * setCallbackMap redirects it.
     */
    private BattleMap callbackMap;

    private Queue<Batch> batchQueue;
    /**
     * Defeats are held apart from ordinary batches so that runDefeats can apply them before and
     * after each batch.
     */
    private Queue<BatchEffect> queuedDefeatEffects;

    /**
     * One generator per tracker, used by summonUnit to create new units.
     */
    private HashMap<GenericUnitStatsTracker, UnitStatsGenerator> genericUnitStats;

    private int turnNumber;

    /**
     * When the rotation returns to this group, turnNumber is incremented.
     */
    private Group startGroup;

    /**
     * Tracked units in the order moveUnitTo deployed them; gameInfo reports them.
     */
    private List<UnitStats> trackedUnits;




    /**
     * Copy constructor used by copy(). Units and generators are copied with copy(), and tiles are
     * copied against the new unitStatsMap. UnitStats, Location, Group and PathTracker objects are
     * shared with the source. The batch queues start empty and callbackMap starts as the copy
     * itself, whatever the source held.
     */
    BattleMapImpl(Tile[][] tiles, Map<UnitStats, Location> unitLocs, Map<UnitStats, Unit> unitStatsMap, List<Group> groups,
            Map<Location, PathTracker> pathsMap, AccomplishmentConjunction doneTasks,
            Map<UnitStats, Unit> undeployedUnitStatsMap, Map<UnitStats, Unit> retreatedUnitStatsMap,
            Map<UnitStats, Location> unitStartLocs, Map<UnitStats, Location> deadUnitLocMap,
            Map<GenericUnitStatsTracker, UnitStatsGenerator> genericUnitStats, 
            int turnNumber, Group startGroup, List<UnitStats> trackedUnits) {
        this.unitLocs = new HashMap<UnitStats, Location>(unitLocs);
        this.unitStatsMap = new HashMap<UnitStats, Unit>();
        this.undeployedUnitStatsMap = new TreeMap<UnitStats, Unit>();
        this.retreatedUnitStatsMap = new HashMap<UnitStats, Unit>(); 
        this.unitStartLocs = new HashMap<UnitStats, Location>(unitStartLocs);
        this.deadUnitLocMap = new HashMap<UnitStats, Location>(deadUnitLocMap);
        this.genericUnitStats = new HashMap<GenericUnitStatsTracker, UnitStatsGenerator>();
        this.trackedUnits = new LinkedList<UnitStats>(trackedUnits);




        this.satisfiedTasks = doneTasks.copy();
        this.turnNumber = turnNumber;
        this.startGroup = startGroup;


        // The unit table must be filled before the tile loop below, because each tile copy is
        // given this.unitStatsMap to resolve its units.
        for(Entry<UnitStats, Unit> i : unitStatsMap.entrySet()){
            this.unitStatsMap.put(i.getKey(), i.getValue().copy());
        }

        for(Entry<UnitStats, Unit> i : undeployedUnitStatsMap.entrySet()){
            this.undeployedUnitStatsMap.put(i.getKey(), i.getValue().copy());
        }

        for(Entry<UnitStats, Unit> i : retreatedUnitStatsMap.entrySet()){
            this.retreatedUnitStatsMap.put(i.getKey(), i.getValue().copy());
        }

        for(Entry<GenericUnitStatsTracker, UnitStatsGenerator> i : genericUnitStats.entrySet()){
            this.genericUnitStats.put(i.getKey(), i.getValue().copy());
        }


        

        // Reads tiles[0], so the source grid must have at least one column.
        this.tiles = new Tile[tiles.length][tiles[0].length];
        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                this.tiles[i][j] = tiles[i][j].copy(this.unitStatsMap);
            }
        }

        this.groups = new LinkedList<Group>(groups);


        this.pathsMap = new HashMap<Location, PathTracker>();

        // Only the map is new; each PathTracker value is the same object the source holds.
        for(Entry<Location, PathTracker> i : pathsMap.entrySet()){
            this.pathsMap.put(i.getKey(), i.getValue());
        }

        batchQueue = new LinkedList<Batch>();
        queuedDefeatEffects = new LinkedList<BatchEffect>();
        callbackMap = this;
    }



    @Override
    public BattleMapImpl copy(){
        return new BattleMapImpl(tiles, unitLocs, unitStatsMap, groups, 
                pathsMap, satisfiedTasks, undeployedUnitStatsMap, retreatedUnitStatsMap, unitStartLocs, deadUnitLocMap, genericUnitStats, turnNumber,
                startGroup, trackedUnits);
    }







    /**
     * Builds the opening state: turn 0 with the first group as startGroup, units placed at their
     * given locations, then the same setup sequence nextGroup runs on a faction change.
     */
    BattleMapImpl(Tile[][] inTiles, List<Group> groups, Map<Unit, Location> units, Set<Unit> undeployedUnits, 
            Collection<GenericUnitStatsTracker> generics){

        turnNumber = 0;
        startGroup = groups.get(0);

        // inTiles is read as [y][x] and transposed; for example, an input of 3 arrays of length 5
        // gives a map 5 wide and 3 high.
        tiles = new Tile[inTiles[0].length][inTiles.length];
        unitLocs = new HashMap<UnitStats, Location>();
        unitStatsMap = new HashMap<UnitStats, Unit>();
        undeployedUnitStatsMap = new TreeMap<UnitStats, Unit>();
        retreatedUnitStatsMap = new HashMap<UnitStats, Unit>();
        unitStartLocs = new HashMap<UnitStats, Location>();
        genericUnitStats = new HashMap<GenericUnitStatsTracker, UnitStatsGenerator>();
        deadUnitLocMap = new HashMap<UnitStats, Location>();
        callbackMap = this;
        batchQueue = new LinkedList<Batch>();
        queuedDefeatEffects = new LinkedList<BatchEffect>();
        this.trackedUnits = new LinkedList<UnitStats>();

        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                tiles[i][j] = inTiles[j][i];
            }
        }

        // The caller's list is kept, not copied, so the rotation in nextGroup reorders that same
        // list.
        this.groups = groups;


        pathsMap = new HashMap<Location, PathTracker>();

        for(Map.Entry<Unit, Location> i : units.entrySet()){
            // Each unit's start location is its placement location; a duplicate unit or an
            // occupied start slot makes placeStartUnit throw.
            placeStartUnit(i.getKey(), i.getValue(), i.getValue());
        }

        for(Unit i : undeployedUnits){
            undeployedUnitStatsMap.put(i.getUnitStats(), i);
        }

        for(GenericUnitStatsTracker i : generics){
            genericUnitStats.put(i, new UnitStatsGenerator(i));
        }

        // A placeholder is needed first because updateZOC passes satisfiedTasks to the weapon
        // ability, and the status actions below may read it.
        satisfiedTasks = TaskFactory.placeholderAccConj(this);
        computeZOCs();
        applyToAll(StatusFactory.getBeginTurn(groups.get(0).getFaction()));
        computeCosts(groups.get(0).getFaction());

        // Trackers from every tile where the first faction can deploy; moveUnitTo requires a
        // tracker at the start location, and this includes deployments.
        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                if(tiles[i][j].canDeploy(groups.get(0).getFaction())){
                    findPath(groups.get(0).getFaction(), new Location(i,j));
                }
            }
        }

        // Factions are compared by identity here, so every group of the acting faction gets
        // trackers for its living units.
        for(Group i : groups){
            if(i.getFaction() == groups.get(0).getFaction()){
                findPaths(i);
            }
        }

        for(UnitStats u : unitStatsMap.keySet()){
            Location loc = unitLocs.get(u);

            if(u.getGroup().getFaction().equals(groups.get(0).getFaction())){
                unitStartLocs.put(u, loc);
            }

        }

        

        // The final conjunction is built from a FrozenMap snapshot of the current fields, where
        // nextGroup passes this instead.
        FrozenMap frozen = new FrozenMap(tiles, unitLocs, unitStatsMap, groups, pathsMap, 
                undeployedUnitStatsMap, retreatedUnitStatsMap, unitStartLocs, deadUnitLocMap, turnNumber);

        satisfiedTasks = ModelFactory.newEmptyAccConj(frozen);

    }



    @Override
    public int getMapWidth(){
        return tiles.length;
    }

    @Override
    public int getMapHeight(){
        return tiles[0].length;
    }


    /**
     * Any out-of-range index, negative ones included, yields NullTile.instance, so callers can
     * probe neighbours without bounds checks.
     */
    @Override
    public Tile getTile(int x, int y){
        try{
            return tiles[x][y];
        }
        catch(IndexOutOfBoundsException e){
            return NullTile.instance;
        }
    }


    @Override
    public Unit getUnit(UnitStats us){
        return unitStatsMap.get(us);
    }

    /**
     * True only when the unit sits in the end slot of the tile at its location; for a defeated
     * unit getLocation gives its death location.
     */
    @Override
    public boolean isEndUnit(UnitStats us){
        Tile t = getTile(getLocation(us));

        if(t.hasEndUnit() && t.getEndUnit().getUnitStats().equals(us)){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean hasDied(UnitStats us){
        return deadUnitLocMap.containsKey(us);
    }


    @Override
    public Unit getUndeployedUnit(UnitStats us){
        return undeployedUnitStatsMap.get(us);
    }

    /**
     * Read-only view that still reflects later rotations, so its first element is always the
     * acting group.
     */
    @Override
    public List<Group> groupList(){
        return Collections.unmodifiableList(groups);
    }

    /**
     * Distinct factions in rotation order, with duplicates found by equals; the acting faction
     * always comes first.
     */
    @Override
    public List<Faction> factionList(){
        LinkedList<Faction> list = new LinkedList<Faction>();
        for(Group i : groups){
            if(!list.contains(i.getFaction())){
                list.add(i.getFaction());
            }
        }
        return list;
    }

    @Override
    public int turnNumber(){
        return turnNumber;
    }



    /**
     * The turn cannot end while any occupied tile holds both a start unit and an end unit.
     */
    @Override
    public boolean canEndTurn(){
        for(Location j : unitLocs.values()){
            if(j == null){continue;}
            Tile i = tiles[j.x][j.y];
            if(i.hasEndUnit() && i.hasStartUnit()){
                return false;
            }
        }
        return true;
    }


    @Override
    public void nextGroup(){
        // Rotates the acting group to the back; for example, [A, B, C] becomes [B, C, A].
        Group oldGroup = groups.get(0);
        groups.remove(0);
        groups.add(oldGroup);

        // No need to do stuff if this is a different group of the same faction
        if(oldGroup.getFaction() != groups.get(0).getFaction()){


            // Apply unit_turn for the last faction's units that are still in their start phase
            for(Location i : new LinkedList<>(unitLocs.values())){
                // Iterates over a copy because the forced unit turns below can move or remove
                // units and change unitLocs.
                if(i == null){continue;}
                if(tiles[i.x][i.y].hasStartUnit() && 
                        tiles[i.x][i.y].getStartUnit().getGroup().getFaction().equals(oldGroup.getFaction())){
                    // The stats are captured before the action is applied, since the unit may
                    // leave the tile while its reactions are flushed.
                    UnitStats turnOf = tiles[i.x][i.y].getStartUnit().getUnitStats();
                    ReactionBatchTracker rbt = new ReactionBatchTracker();
                    tiles[i.x][i.y].getStartUnit().applyStatusAction(StatusFactory.thisUnitTurn, callbackMap, rbt);
                    for(Batch b : rbt.getBatches()){
                        queueBatch(b);
                    }
                    flushBatchEffectQueue();
                    applyToAll(StatusFactory.getUnitTurn(turnOf));
                }
            }

            // Runs only after every start unit of the old faction has taken its forced turn,
            // because that loop looks units up through the start slot.
            for(Location j : unitLocs.values()){
                if(j == null){continue;}
                tiles[j.x][j.y].flipEndUnit();
            }

            applyToAll(StatusFactory.getEndTurn(oldGroup.getFaction()));

            // The counter advances once per full round; with groups [P, E] and startGroup P, going
            // from P to E keeps the number and going from E to P increments it.
            if(groups.get(0).equals(startGroup)){
                ++turnNumber;
            }
            applyToAll(StatusFactory.getBeginTurn(groups.get(0).getFaction()));
            // A placeholder stands in while ZOCs and paths are recomputed below, since updateZOC
            // reads satisfiedTasks; it is replaced at the end of this block.
            satisfiedTasks = TaskFactory.placeholderAccConj(this);

            // Only units of the new acting faction get fresh start locations; other entries stay
            // as they were.
            for(UnitStats u : unitStatsMap.keySet()){
                Location loc = unitLocs.get(u);

                if(u.getGroup().getFaction().equals(groups.get(0).getFaction())){
                    unitStartLocs.put(u, loc);
                }

            }

            computeZOCs();
            computeCosts(groups.get(0).getFaction());

            // Paths from the deployment tiles of the new faction
            for(int i=0;i<tiles.length;i++){
                for(int j=0;j<tiles[0].length;j++){
                    if(tiles[i][j].canDeploy(groups.get(0).getFaction())){
                        findPath(groups.get(0).getFaction(), new Location(i,j));
                    }
                }
            }

            for(Group i : groups){
                if(i.getFaction() == groups.get(0).getFaction()){
                    findPaths(i);
                }
            }

            // The new turn's conjunction starts empty and is built only after costs and paths are
            // ready.
            satisfiedTasks = ModelFactory.newEmptyAccConj(this);
        }

    }


    @Override
    public void printMap(){
        // Prints row by row (y outer). Each tile shows two 2-character cells: the first and last
        // letters of the start unit's name or "..", then the same for the end unit or ",,". For
        // example, "Archer" prints "Ar". A name must not be empty, or charAt throws.
        for(int j=0;j<tiles[0].length;j++){
            for(int i=0;i<tiles.length;i++){
                if(tiles[i][j].hasStartUnit()){
                    String temp = tiles[i][j].getStartUnit().getName();
                    System.out.print(temp.charAt(0));
                    System.out.print(temp.charAt(temp.length()-1));
                }
                else{
                    System.out.print("..");
                }

                if(tiles[i][j].hasEndUnit()){
                    String temp = tiles[i][j].getEndUnit().getName();
                    System.out.print(temp.charAt(0));
                    System.out.print(temp.charAt(temp.length()-1));
                }
                else{
                    System.out.print(",,");
                }
            }
            System.out.println();
        }

        System.out.println();
    }









    /**
     * Builds a deferred effect keyed by the receiver; nothing changes until its call() runs during
     * a flush.
     */
    @Override
    public BatchEffect damageUnit(DamageStatusAction action){
        BatchCallable<String> damager = new BatchCallable<String>(){
            @Override
            public String call(){
                Unit defender = getUnit(action.receiver);
                defender.takeDamage(action.damage);
                ReactionBatchTracker rbt = new ReactionBatchTracker();

                // The receiver reacts to the damage it has already taken, and its reactions are
                // queued rather than applied, so they run in later batches.
                defender.applyStatusAction(action, callbackMap, rbt);

                for(Batch b : rbt.getBatches()){
                    queueBatch(b);
                }

                // Only an attack makes the attacker react as well.
                if(action instanceof AttackStatusAction){
                    Unit attacker = getUnit(((AttackStatusAction) action).attacker);
                    rbt = new ReactionBatchTracker();

                    attacker.applyStatusAction(action, callbackMap, rbt);

                    for(Batch b : rbt.getBatches()){
                        queueBatch(b);
                    }
                }



                // Death is only queued through callbackMap.defeatUnit; removal happens when the
                // defeat queue is run.
                if(!defender.isAlive()){
                    callbackMap.defeatUnit(action.receiver);
                }


                // Positive damage shows the number. Zero or negative damage shows in green as its
                // absolute value, so -5 gives "<@green@>5" and 0 gives "<@green@>0".
                if(action.damage > 0){
                    return action.damage.toString();
                }
                else{
                    return "<@green@>" + Integer.toString(Math.abs(action.damage));
                }
            }
        };
        return new BatchEffect<>(action.receiver, damager);
    }


    /**
     * Read-only views of live tables, so later changes to the map show through them.
     */
    @Override
    public Collection<Unit> getUnits(){
        return Collections.unmodifiableCollection(unitStatsMap.values());
    }


    @Override
    public Collection<Unit> undeployedUnits(){
        return Collections.unmodifiableCollection(undeployedUnitStatsMap.values());
    }

    @Override
    public Collection<Unit> retreatedUnits(){
        return Collections.unmodifiableCollection(retreatedUnitStatsMap.values());
    }



    /**
     * Each tile recomputes its move costs for the faction; both turn-setup sequences run this
     * before building path trackers.
     */
    @Override
    public void computeCosts(Faction f){
        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                tiles[i][j].figureMoveCosts(f);
            }
        }
    }

    @Override
    public void findPaths(Group g){
        Faction f = g.getFaction();
        for(Map.Entry<UnitStats, Location> i : unitLocs.entrySet()){
            // Groups are compared by identity. Each living unit of the group gets a tracker keyed
            // by its current location, replacing any tracker already stored there.
            if(i.getKey().getGroup() == g && getUnit(i.getKey()).isAlive()){
                pathsMap.put(i.getValue(), ModelFactory.newPathTracker(f, i.getValue(), this));
            }
        }
    }

    /**
     * Replaces any tracker already stored for this location.
     */
    @Override
    public void findPath(Faction f, Location l){
        pathsMap.put(l, ModelFactory.newPathTracker(f, l, this));
    }


    @Override
    public PathTracker getPaths(Location l){
        return pathsMap.get(l);
    }




    @Override
    public AccomplishmentConjunction getSatisfiedTasks(){
        return satisfiedTasks;
    }

    @Override
    public void addChange(PrimitiveChange c){
        satisfiedTasks.addChange(c);
    }




    /**
     * Throws IllegalStateException, logged first, if the unit already has a location or the tile's
     * start slot is taken. Unlike placeEndUnit, it records no task change.
     */
    @Override
    public void placeStartUnit(Unit u, Location l, Location startLoc){
        if(!unitLocs.containsKey(u.getUnitStats()) && !tiles[l.x][l.y].hasStartUnit()){
            unitLocs.put(u.getUnitStats(), l);
            unitStartLocs.put(u.getUnitStats(), startLoc);
            unitStatsMap.put(u.getUnitStats(), u);
            tiles[l.x][l.y].setStartUnit(u);
            u.setLocation(l);
        }
        else{
            IllegalStateException e = new IllegalStateException();
            Log.log.throwing("BattleMap", "placeStartUnit", e);
            throw e;
        }
    }

    /**
     * The unit must not already be placed, and the tile must accept it as an end unit under the
     * current tasks. Otherwise IllegalStateException is logged and thrown.
     */
    @Override
    public void placeEndUnit(Unit u, Location l, Location startLoc){
        if(!unitLocs.containsKey(u.getUnitStats()) && tiles[l.x][l.y].canEndOn(u, satisfiedTasks)){
            // On a retreat tile for its faction, the unit leaves the battle. It goes to the
            // retreated table and is dropped from the deployed and start tables, but it is never
            // put on the tile or given a location.
            if(tiles[l.x][l.y].canRetreat(u.getGroup().getFaction())){

                retreatedUnitStatsMap.put(u.getUnitStats(), u);
                unitStatsMap.remove(u.getUnitStats());
                unitStartLocs.remove(u.getUnitStats());
            }
            else{

                unitLocs.put(u.getUnitStats(), l);
                unitStartLocs.put(u.getUnitStats(), startLoc);
                unitStatsMap.put(u.getUnitStats(), u);
                tiles[l.x][l.y].setEndUnit(u);
                u.setLocation(l);
            }
            // A PositionChange is recorded in both cases, so a retreat also counts as reaching
            // this location for task checks.
            satisfiedTasks.addChange(new PositionChange(u.getUnitStats(),l));
        }
        else{
            IllegalStateException e = new IllegalStateException();
            Log.log.throwing("BattleMap", "placeEndUnit", e);
            throw e;
        }
    }


    /**
     * A deployed unit is cleared from its tile and from its own location, then dropped from the
     * table. Any other unit is treated as undeployed and removed from that pool. Its start
     * location is kept, and callers such as moveUnitTo still need it.
     */
    @Override
    public void removeUnit(UnitStats u){
        if(unitStatsMap.containsKey(u)){

            Location l = getLocation(u);

            tiles[l.x][l.y].removeUnit(unitStatsMap.get(u));
            unitStatsMap.get(u).setLocation(null);
            unitStatsMap.remove(u);
        }
        else{
            undeployedUnitStatsMap.remove(u);
        }

        unitLocs.remove(u);
    }



    /**
     * The kind of move is chosen by the start tile: a deployable tile for the unit's faction means
     * a deployment from the undeployed pool, and any other tile means the unit must already stand
     * exactly at start.
     */
    @Override
    public void moveUnitTo(UnitStats u, Location start, Location dest){
        Unit tempUnit;
        if(getTile(start).canDeploy(u.getGroup().getFaction())){

            tempUnit = undeployedUnitStatsMap.get(u);
            if(tempUnit == null){
                IllegalStateException e = new IllegalStateException("failure to deploy");
                Log.log.throwing("BattleMap", "moveUnitTo", e);
                throw e;
            }

            if(tempUnit.getUnitStats().isTracked()){
                trackedUnits.add(tempUnit.getUnitStats());
            }
        }
        else {

            tempUnit = unitStatsMap.get(u);

            if(!unitLocs.containsKey(u) || !unitLocs.get(u).equals(start)){
                IllegalStateException e = new IllegalStateException("Cannot find unit");
                Log.log.throwing("BattleMap", "moveUnitTo", e);
                throw e;
            }
        }
        
        // The tracker at start must report a path for the offset dest minus start, under the
        // current tasks and the unit's move allowance.
        if(pathsMap.containsKey(start) && pathsMap.get(start).hasPath(dest.subtractLocation(start), 
                satisfiedTasks, new Condition.SatisfyInfo(u), tempUnit.getMove(getSatisfiedTasks()))){

            // For a deployment, removeUnit takes the unit out of the undeployed pool, because it
            // is not yet in unitStatsMap; placeEndUnit then adds it to the deployed table.
            removeUnit(u);
            placeEndUnit(tempUnit, dest, start);
            // ZOCs are recomputed before the move status is broadcast, so reactions see the new
            // positions.
            computeZOCs();
            applyToAll(StatusFactory.getUnitMove(u));
        }
        else{

            IllegalStateException e = new IllegalStateException("Unit path has not been computed");
            Log.log.throwing("BattleMap", "moveUnitTo", e);
            throw e;
        }
    }


    @Override
    public void endUnitTurn(UnitStats u){


        // If a unit has not moved, place it as an end unit at its current location
        if(unitStartLocs.containsKey(u) && unitStartLocs.get(u).equals(getLocation(u))){
            // The unit and location are read before removeUnit clears them; the stored start
            // location is passed back unchanged.
            Unit tempUnit = unitStatsMap.get(u);
            Location loc = unitLocs.get(u);

            removeUnit(u);
            placeEndUnit(tempUnit, loc, unitStartLocs.get(u));
        }
        else{

            applyToAll(StatusFactory.getUnitMove(u));
        }

        // A unit that retreated on re-placement is no longer in the table, so it gets no per-unit
        // turn action, but the broadcast below still runs.
        if(unitStatsMap.containsKey(u)){
            ReactionBatchTracker rbt = new ReactionBatchTracker();
            unitStatsMap.get(u).applyStatusAction(StatusFactory.thisUnitTurn, callbackMap, rbt);

            for(Batch b : rbt.getBatches()){
                queueBatch(b);
            }
            flushBatchEffectQueue();
        }

        applyToAll(StatusFactory.getUnitTurn(u));
    }

    /**
     * Nothing changes until runDefeats runs the queued effect.
     */
    @Override
    public void defeatUnit(UnitStats u){
        // Queues the defeat: removes the unit from the map and tells it it is dead
        BatchCallable<String> run = new BatchCallable<String>(){
            @Override
            public String call(){
                ReactionBatchTracker rbt = new ReactionBatchTracker();
                // The unit receives unitDies while still on the map, before it is removed.
                getUnit(u).applyStatusAction(StatusFactory.unitDies, callbackMap, rbt);

                for(Batch b : rbt.getBatches()){
                    queueBatch(b);
                }

                // The location is read before removeUnit clears it, so deadUnitLocMap keeps the
                // final position.
                Location loc = getLocation(u);

                removeUnit(u);
                deadUnitLocMap.put(u, loc);

                satisfiedTasks.addChange(new DefeatUnitChange(u));

                unitStartLocs.remove(u);

                return "";
            }
        };

        queuedDefeatEffects.add(new BatchEffect<>(u, run));
    }

    /**
     * Live position first, then death position. It returns null for units that are undeployed,
     * retreated or unknown.
     */
    @Override
    public Location getLocation(UnitStats u){
        if(unitLocs.containsKey(u)){
            return unitLocs.get(u);
        }
        else if(deadUnitLocMap.containsKey(u)){
            return deadUnitLocMap.get(u);
        }
        else {
            return null;
        }
    }


    @Override
    public Tile getTile(Location p){
        try{
            return tiles[p.x][p.y];
        }
        catch(IndexOutOfBoundsException e){
            return NullTile.instance;
        }
    }


    // Adds a unit to the undeployed pool
    @Override
    public void addUndeployedUnit(Unit u){
        undeployedUnitStatsMap.put(u.getUnitStats(), u);
    }


    /**
     * When this is set to another map, flushBatchEffectQueue hands the work to that map's
     * flushBatchEffectQueueAsReaction.
     */
    @Override
    public void setCallbackMap(BattleMap map){
        callbackMap = map;
    }





    /**
     * Deferred. The target's immutable handle becomes the batch entity, which
     * flushBatchEffectQueue uses to sort the effect into its phase. The effect is added with this
     * instance as the map, not callbackMap.
     */
    @Override
    public <T extends AffectedEntity<T>> BatchEffect addEffect(T target, final StatusEffect<T> effect){

        AffectedImmutable<T> targImm = target.getImmut();

        BatchCallable<String> addEff = new BatchCallable<String>(){
            @Override
            public String call(){
                return target.addStatusEffect(effect, BattleMapImpl.this);
            }
        };

        return new BatchEffect<>(targImm, addEff);
    }




    @Override
    @SuppressWarnings("unchecked")
    public <T extends AffectedEntity<T>> BatchEffect removeEffect(T target, EffectKey effect){

        // The handle is derived by type: a Tile maps to its Location and a Unit to its UnitStats.
        // Any other target throws IllegalArgumentException.
        AffectedImmutable targImm;

        if(target instanceof Tile){
            targImm = ((Tile)target).getLocation();
        }
        else if(target instanceof Unit){
            targImm = ((Unit)target).getUnitStats();
        }
        else{
            IllegalArgumentException e = new IllegalArgumentException("Unknown status-effect target type");
            Log.log.throwing("BattleMap", "addEffect", e);
            throw e;
        }

        BatchCallable<String> remEff = new BatchCallable<String>(){
            @Override
            public String call(){
                return target.removeStatusEffect(effect);
            }
        };

        return new BatchEffect<>(targImm, remEff);
    }



    /**
     * Keyed by location, so it runs in the location phase of a flush; the tile is looked up when
     * the effect runs.
     */
    @Override
    public BatchEffect manipulateTerrain(Location loc, Terrain.Manipulation manip){
        BatchCallable<String> run = new BatchCallable<String>(){
            @Override
            public String call(){
                getTile(loc).getTerrain().manipulate(manip, getTile(loc), BattleMapImpl.this);
                return "";
            }
        };

        return new BatchEffect<>(loc, run);
    }



    @Override
    public BatchEffect summonUnit(Location l, GenericUnitStatsTracker tracker){

        // The unit is requested from the generator now, but placed only when the effect runs; the
        // tracker must have been registered at construction.
        final Unit u = genericUnitStats.get(tracker).requestNew();

        BatchCallable<String> run = new BatchCallable<String>(){
            @Override
            public String call(){
                placeEndUnit(u, l, l);
                return "";
            }
        };

        return new BatchEffect<>(l, run);
    }








    @Override
    public void queueBatch(Batch batch){
        batchQueue.add(batch);
    }



    /**
     * Keeps polling until the queue is empty, so defeats queued while it runs are handled in the
     * same call.
     */
    @Override
    public void runDefeats(){

        while(queuedDefeatEffects.size() > 0){
            BatchEffect eff = queuedDefeatEffects.poll();

            eff.applyChange.call();
        }
    }



    @Override
    public boolean hasBatch(){
        return !batchQueue.isEmpty();
    }

    /**
     * Returns null when no batch is queued.
     */
    @Override
    public Batch pollBatch(){
        return batchQueue.poll();
    }




    @Override
    @SuppressWarnings("unchecked")
    public void flushBatchEffectQueue(){

        // If we are running this, the callbackMap better point to us (instead of a staggered copy)
        if(callbackMap == this){


            // Defeats queued before the flush are settled first, so sorting below sees current
            // positions.
            runDefeats();
            // Effects may queue new batches, and because the loop re-checks the queue these run in
            // later passes. For example, a batch holding a start unit A, a terrain change at L and
            // an end unit B runs in the order L, A, B.
            while(batchQueue.size() > 0){
                // Order in which the changes are applied:
                // Positions first, then startUnits, then endUnits

                List<BatchEffect> locs = new LinkedList<BatchEffect>();
                List<BatchEffect> starts = new LinkedList<BatchEffect>();
                List<BatchEffect> ends = new LinkedList<BatchEffect>();


                for(BatchEffect i : batchQueue.poll().getEffs()){
                    if(i.entity instanceof Location){
                        locs.add(i);
                    }
                    else{
                        // Any entity other than a Location is assumed to be a UnitStats; its phase
                        // depends on whether it is the start unit of its tile at sorting time.
                        UnitStats us = (UnitStats)i.entity;
                        Tile t = getTile(getLocation(us));
                        if(t.hasStartUnit() && t.getStartUnit().getUnitStats().equals(us)){
                            starts.add(i);
                        }
                        else{
                            ends.add(i);
                        }
                    }
                }



                for(BatchEffect i : locs){
                    i.applyChange.call();
                }

                for(BatchEffect i : starts){
                    i.applyChange.call();
                }

                for(BatchEffect i : ends){
                    i.applyChange.call();
                }

                // Deaths caused by this batch are applied, and ZOCs rebuilt, before the next batch
                // is sorted.
                runDefeats();

                computeZOCs();
            }
            
        }
        else{
            callbackMap.flushBatchEffectQueueAsReaction();
        }
    }





    /**
     * Always throws here, so a BattleMapImpl used as another map's callbackMap fails when that map
     * flushes.
     */
    @Override
    public void flushBatchEffectQueueAsReaction(){
        
        UnsupportedOperationException e = new UnsupportedOperationException();
        Log.log.throwing("BattleMap", "flushBatchEffectQueueAsReaction", e);
        throw e;
    }



    // Used mostly to put generic statuses on for all units
    private void applyToAll(StatusAction action){

        // One tracker collects reactions from every living unit and then every tile, and they are
        // all queued before a single flush.
        ReactionBatchTracker rbt = new ReactionBatchTracker();



        for(Unit i : unitStatsMap.values()){
            if(i != null && i.isAlive()){
                i.applyStatusAction(action, callbackMap, rbt);
            }
        }
        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                tiles[i][j].applyStatusAction(action, callbackMap, rbt);
            }
        }


        for(Batch b : rbt.getBatches()){
            queueBatch(b);
        }

        flushBatchEffectQueue();
    }



    /**
     * Looks in the deployed, undeployed and retreated tables in turn. A defeated unit gives null
     * because removeUnit has dropped it from every table.
     */
    @Override
    public Unit updateUnit(UnitStats us){

        if(unitStatsMap.containsKey(us)){
            return unitStatsMap.get(us);
        }
        else if(undeployedUnitStatsMap.containsKey(us)){
            return undeployedUnitStatsMap.get(us);
        }
        else if(retreatedUnitStatsMap.containsKey(us)){
            return retreatedUnitStatsMap.get(us);
        }
        else{
            return null;
        }
    }




    /**
     * All ZOCs are cleared first, so a unit that moved or died leaves none behind.
     */
    @Override
    public void computeZOCs(){
        for(int i=0;i<tiles.length;i++){
            for(int j=0;j<tiles[0].length;j++){
                tiles[i][j].clearZOCs();
            }
        }

        for(Entry<UnitStats, Unit> i : unitStatsMap.entrySet()){
            if(i.getValue().isAlive()){
                updateZOC(i.getKey(), unitLocs.get(i.getKey()), unitStartLocs.get(i.getKey()));
            }
        }
    }



    /**
     * The main weapon's ability decides, from the current and start locations, whether the unit
     * projects a ZOC at all. If it does, every location within maxZOCRange that the targeter
     * reaches and whose terrain accepts ZOC is marked.
     */
    private void updateZOC(UnitStats u, Location unitLoc, Location unitStart){
        Weapon wpn = u.mainWeapon();

        Unit unit = unitStatsMap.get(u);


        if(wpn.abil.canZOCHere(unit, unitLoc, satisfiedTasks, unitStart)){

            AbilityTargeter<Unit> targ = 
                    wpn.abil.setUpTargeting(this, unit, unitLoc, unitStart);

            for(Location i : Location.withinDistance(wpn.maxZOCRange, unitLoc)){
                if(targ.inRange(i) && this.getTile(i).getTerrain().acceptsZOC()){
                    this.getTile(i).addZOC(u);
                }
            }
        }
        else{
            return;
        }

    }



    /**
     * Checks factions in rotation order and returns the first winner, or null if none has won.
     */
    @Override
    public Faction gameEndCheck(){
        for(Faction i : factionList()){
            if(i.winCond().hasWon(this)){
                return i;
            }
        }
        return null;
    }



    /**
     * Returns the live list itself, not a copy.
     */
    @Override
    public Collection<UnitStats> trackedUnits(){
        return trackedUnits;
    }


    @Override
    public SaveManager.GameInfo gameInfo(){
        SaveManager.GameInfo gi = new SaveManager.GameInfo();

        gi.turn = turnNumber;

        // Counts deployed units relative to the acting faction: its units count as player units
        // and every other faction's as enemy units. For example, 4 against 3 gives playerUnitsUp 4
        // and enemyUnitsUp 3.
        int playerUnits = 0;
        int enemyUnits = 0;

        Faction currF = groups.get(0).getFaction();
        for(UnitStats i : unitStatsMap.keySet()){
            if(i.getGroup().getFaction().equals(currF)){
                ++playerUnits;
            }
            else{
                ++enemyUnits;
            }
        }

        gi.playerUnitsUp = playerUnits;
        gi.enemyUnitsUp = enemyUnits;

        gi.version = Game.version;

        gi.saveDate = new Date();


        // countedDeploys lists every tracked unit in deployment order, and countedKOs lists only
        // those that hasDied reports.
        List<String> countedKOs = new LinkedList<String>();
        gi.countedDeploys = new String[trackedUnits.size()];

        int i = 0;
        for(UnitStats us : trackedUnits){
            gi.countedDeploys[i] = us.getName();
            if(hasDied(us)){
                countedKOs.add(us.getName());
            }
            ++i;
        }

        gi.countedKOs = countedKOs.toArray(new String[0]);

        return gi;
    }

}
