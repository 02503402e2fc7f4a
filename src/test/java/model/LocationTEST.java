/*
 * Checks how many cells withinDistance returns as the radius grows by halves, printing each set.
 */
package model;

import junit.framework.Assert;
import junit.framework.TestCase;

public class LocationTEST extends TestCase {

	public void testWithin() {
		System.out.println(Location.withinDistance(0));
		Assert.assertTrue(Location.withinDistance(0).size() == 1);

		System.out.println(Location.withinDistance(0.5f));
		Assert.assertTrue(Location.withinDistance(0.5f).size() == 1);

		System.out.println(Location.withinDistance(1.0f));
		// Radius 1.0 holds the center and its four neighbours, since diagonal cells are 1.5 away.
		Assert.assertTrue(Location.withinDistance(1.0f).size() == 5);

		System.out.println(Location.withinDistance(1.5f));
		Assert.assertTrue(Location.withinDistance(1.5f).size() == 9);

		System.out.println(Location.withinDistance(2.0f));
		Assert.assertTrue(Location.withinDistance(2.0f).size() == 13);

		System.out.println(Location.withinDistance(2.5f));
		Assert.assertTrue(Location.withinDistance(2.5f).size() == 21);
	}

}
