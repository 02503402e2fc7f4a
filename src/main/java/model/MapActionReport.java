/*
 * Result of canAct: whether the action may run and the text shown for it; toString gives the text
 * followed by :true or :false.
 */
package model;

public class MapActionReport {

	public final boolean canAct;
	public final String report;

	public MapActionReport(boolean canAct, String report) {
		this.canAct = canAct;
		this.report = report;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(report).append(":")
				.append(Boolean.toString(canAct)).toString();
	}
}
