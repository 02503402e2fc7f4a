/*
 * Tests a step report to choose a conditional's branch, and describes itself.
 */
package model.ai;

import model.UnitStats;

interface AICondition {
	public String blurb(UnitStats u);
	public boolean eval(AIReturn report);
}
