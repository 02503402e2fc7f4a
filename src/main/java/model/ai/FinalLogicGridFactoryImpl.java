package model.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import model.BattleMap;
import model.Location;
import model.Tile;
import model.Unit;
import model.UnitStats;
import model.tasks.AccomplishmentConjunction;
import model.tasks.Condition;

/**
 * A separated off handler for building FinalLogicGrids from the info known about the grid upon
 * entry without recalculating everything every time. Might want to supply the whole grid here
 * eventually.
 *
 */
class FinalLogicGridFactoryImpl implements FinalLogicGridFactory {
	private BattleMap map;
	private AccomplishmentConjunction doneTasks;
	//Method for getting the index of destination in the output array
	HashMap<Location, Integer> locMap;
	ArrayList<Location> locList;
	HashMap<UnitStats, Integer> atkUnitMap;
	ArrayList<FinalLogicGrid.AttackingUnit> atkUnitList;
	/**
	 * Indexed the same way as atkUnitList.
	 */
	ArrayList<Set<Location>> atkUnitReachableLocs;

	HashMap<Unit, Integer> targUnitMap;
	ArrayList<Unit> targUnitList;
	//Have a growing hash set of occupied locations to optimize the method of re-initializing the class
	//when it might need to be re-initialized (particularly for ChaseNearest) etc. (Note that tile swaps
	//are allowed to occur around 0 vision units)
	private HashSet<Location> occupiedLocSet;

	public FinalLogicGridFactoryImpl(BattleMap map, AccomplishmentConjunction doneTasks) {
		locMap = new HashMap<Location, Integer>();
		locList = new ArrayList<Location>();
		atkUnitMap = new HashMap<UnitStats, Integer>();
		atkUnitList = new ArrayList<FinalLogicGrid.AttackingUnit>();
		atkUnitReachableLocs = new ArrayList<Set<Location>>();
		targUnitMap = new HashMap<Unit, Integer>();
		targUnitList = new ArrayList<Unit>();
		occupiedLocSet = new HashSet<Location>();
		this.map = map;
		this.doneTasks = doneTasks;
	}

	public BattleMap startMap() {
		return map;
	}

	/**
	 * Get the Tile at the given location from the base BattleMap for the factory
	 *
	 * @param l location of the Tile to get
	 * @return Tile of interest
	 */
	public Tile getTile(Location l) {
		return map.getTile(l);
	}

	public Location getStartLocation(UnitStats u) {
		return map.getLocation(u);
	}

	public void setDoneTasks(AccomplishmentConjunction doneTasks) {
		this.doneTasks = doneTasks;
	}

	public AccomplishmentConjunction getDoneTasksCopy() {
		return doneTasks.copy();
	}

	/**
	 * Locations the given attacking unit can reach within the given range.
	 *
	 * @return Iterable of Location's the unit can move to under the constraints of the ZOCs and the
	 * other permanently on the board units.
	 */
	public Iterable<Location> getReachableLocations(Integer atkUnit, AccomplishmentConjunction doneTasks, float range) {
		// Returns a new set of the stored reachable locations that the unit has a path to within
		// range from its map start.
		HashSet<Location> retSet = new HashSet<Location>();
		Condition.SatisfyInfo satInfo = new Condition.SatisfyInfo(atkUnitList.get(atkUnit).u.getUnitStats());
		Location start = getStartLocation(atkUnitList.get(atkUnit).u.getUnitStats());
		for (Location i : atkUnitReachableLocs.get(atkUnit)) {
			Location relLoc = i.subtractLocation(start);
			if (atkUnitList.get(atkUnit).pt.hasPath(relLoc, doneTasks, satInfo, range)) {
				retSet.add(i);
			}
		}
		return retSet;
	}



	/**
	 * Add a well placed player unit that may be in a unit group. (Everything except
	 * for AI units in the solver that are in unit groups needs to be delegated to outside methods for parsing
	 * the information.
	 *
	 * @param u FinalLogicGrid.AttackingUnit you want specified
	 */
	public void addGroupUnit(FinalLogicGrid.AttackingUnit u) {
		// The index is recorded before the add, so it equals the unit's position in atkUnitList.
		atkUnitMap.put(u.u.getUnitStats(), atkUnitList.size());
		atkUnitList.add(u);
		HashSet<Location> reachableLocs = new HashSet<Location>();
		// Occupied squares are skipped. A new location is appended and gets the next free index.
		for (Location i : u.pt.possiblePaths(u.u.getMove(doneTasks))) {
			if(!occupiedLocSet.contains(i)) {
				if(locMap.containsKey(i)) {
					reachableLocs.add(i);
				}else {
					locMap.put(i, locList.size());
					reachableLocs.add(i);
					locList.add(i);
				}
			}
		}
		atkUnitReachableLocs.add(reachableLocs);
	}

	/**
	 * Add an enemy unit capable of attacking the player units
	 *
	 * @param u non-ally unit
	 */
	public void addTargetUnit(Unit u) {
		targUnitMap.put(u, targUnitList.size());
		targUnitList.add(u);
	}

	/**
	 * Register a location that can't be reached by the group of player attacking units
	 *
	 * @param loc new location to not allow group units by
	 */
	public void addOccupiedLoc(Location loc) {
			// Only units added after this call are kept off loc by occupiedLocSet. Units added
			// earlier lose it through the removal below.
			occupiedLocSet.add(loc);
			//For an optimization
			if (locMap.containsKey(loc)) {
				// Swap-remove keeps indices dense. Example: with [A, B, C], removing A moves C to
				// index 0, giving [C, B]. The moved location's index changes.
				int temp = locMap.get(loc);
				locMap.remove(loc);
				Location tempLoc = locList.get(locList.size()-1);
				// Move the last location into the freed slot unless it is the removed one
				if (temp != locList.size()-1) {
					locMap.put(tempLoc, temp);
					locList.set(temp, tempLoc);
				}
				locList.remove(locList.size()-1);
				// Drop the location from every unit's reachable set as well.
				for (Set<Location> i : atkUnitReachableLocs) {
					i.remove(loc);
				}
			}
	}

	/**
	 * Pass through method to facilitate tricking the AI into thinking it can't access certain tiles
	 *
	 * @param l location to do the check for
	 * @param u unit to use for canEndOn method
	 * @param doneTasks accomplishments to check to see if there are any Occupant changes removing the unit that needs to move from it's starting spot
	 * @return Whether the unit can actually stand on the square by game rules
	 */
	public boolean canEndOn(Location l, Unit u, AccomplishmentConjunction doneTasks) {
		return map.getTile(l).canEndOn(u, doneTasks);
	}

	/**
	 * Method to check whether the factory class actually has any sort of registered units so that
	 * whatever critiera you and I designed it with can be adhered to (e.g. that the unit constructs
	 * itself with a set of units to choose from to form pseudo-groups out of in order to more quickly
	 * rule out dead ends).
	 *
	 * @return Do potential player attacking units exist in this instance of the factory?
	 */
	public boolean hasGroupUnits() {
		if (atkUnitList.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public FinalLogicGrid setUp(List<ActionConstraint> orderList) {
		// The new grid shares this factory's collections.
		FinalLogicGrid ret = new FinalLogicGrid(this);
		ret.setUp(map, doneTasks, orderList);
		return ret;
	}

	@Override
	public FinalLogicGridFactoryImpl baseVars() {
		return this;
	}


}
