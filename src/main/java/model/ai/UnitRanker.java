/*
 * Orders units for ranked steps, and adds a text blurb and a membership test.
 */
package model.ai;

import java.util.Comparator;

import model.Unit;

interface UnitRanker extends Comparator<Unit>{
	public String blurb();
	public boolean inSet(Unit unit);
}
