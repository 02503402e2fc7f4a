/*
 * Contract for a terrain kind: movement cost multipliers, per-faction deploy, retreat, summon and
 * end-of-move rules, zone-of-control acceptance, effects, and manipulations that change a tile
 * into other terrains identified by integer ids.
 */
package model;

import java.util.Collection;
import java.util.TreeMap;

public interface Terrain {
	TreeMap<MovementType, Float> entryCostMults();
	boolean canDeploy(Faction faction);
	boolean canRetreat(Faction faction);
	boolean canSummonTo(Faction id);

	boolean canEndOn(Unit movedUnit);
	boolean acceptsZOC();
	
	boolean manipulateAffects(Manipulation m);
	void manipulate(Manipulation m, Tile t, BattleMap map);
	Collection<Integer> manipulatesTo();

	boolean hasStatus(TerrainEffect te);
	
	enum TerrainEffect {
		fortify("<fortify>"), badFooting("<badfooting>"), cover("<cover>"), blockLOS("<blockLOS>");
		/**
		 * toString gives the bracketed tag, not the constant name.
		 */
		String name;
		TerrainEffect(String n) {
			name = n;
		}
		public String toString() {
			return name;
		}
	}
	

	enum Manipulation {
		/**
		 * Each constant prints as its bracketed transform tag.
		 */
		fortify("<transform_fortify>"), tremor("<transform_tremor>"), burn("<transform_burn>"), muddy("<transform_muddy>"), explode("<transform_explode>"), singleNPCDeploy("<transform_deploy>");
		String name;
		Manipulation(String s) {
			name = s;
		}
		public String toString() {
			return name;
		}
	}
	/**
	 * Ground is the only movement type.
	 */
	enum MovementType { ground }
}
