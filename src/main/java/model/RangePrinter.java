/*
 * Formats a range as "R" then the maximum, with "min-" before it when min exceeds 1, e.g. (2,5)
 * gives "R2.0-5.0".
 */
package model;

public class RangePrinter
{
	public static String printRange(float minRange, float maxRange)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("R");
		if (minRange>1)
			sb.append(minRange+"-");
		sb.append(maxRange);
		return sb.toString();
	}
	
	public static String printRange(float range)
	{
		return printRange(0, range);
	}
}
