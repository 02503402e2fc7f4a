/*
 * Parses one unit's numeric stats and AI flags from a string map into final fields, keeping the
 * weapon, abilities and starting statuses as given.
 */
package model;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.abilities.Ability;
import model.status.StartingStatusGenerator;

/*
 * Defines the stats and starting status set of a unit
 */
public class StatsPack {
	/**
	 * One slot per Evade value, filled from the comma-separated "str" entry. Fewer values leave
	 * trailing zeros, and more values overflow the array.
	 */
	public final int str[] = new int[UnitStats.Evade.values().length];
	public final int tgh;
	public final int evd;
	public final int maxhp;
	public final float move;
	public final String help;
	public final Weapon weapon;
	public final List<Ability> abilities;
	public final List<StartingStatusGenerator<Unit>> statuses;
	public final boolean tracked;
	public final Set<Character> aiSet;

	public StatsPack(Map<String, String> stats, Weapon weapon,
			List<Ability> abil, List<StartingStatusGenerator<Unit>> statuses) {
		String[] split = stats.get("str").split(",");
		for (int i = 0; i < split.length; i++) {
			str[i] = new Integer(split[i]);
		}
		if (stats.containsKey("tgh"))
			tgh = new Integer(stats.get("tgh"));
		else
			tgh = 0;
		if (stats.containsKey("help"))
			help = stats.get("help");
		else
			help = "";
		// Only the presence of the "track" key matters, not its value.
		tracked = stats.containsKey("track");
		// evd, maxhp and move are required; a missing key makes the constructor throw.
		evd = new Integer(stats.get("evd"));
		maxhp = new Integer(stats.get("maxhp"));
		move = new Float(stats.get("move"));
		this.weapon = weapon;
		this.abilities = abil;
		this.statuses = statuses;
		// Each character of the "AI" string becomes a set member, so duplicates collapse; without
		// the key the set is an immutable empty set.
		if (stats.containsKey("AI")) {
			this.aiSet = new HashSet<>();
			String aiStr = stats.get("AI");
			for (int i = 0; i < aiStr.length(); ++i)
				aiSet.add(aiStr.charAt(i));
		}
		else {
			this.aiSet = Collections.emptySet();
		}
	}
}
