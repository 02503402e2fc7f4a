/*
 * JUnit 3-style TestCase subclass in the model package with no test methods.
 */
package model;

import junit.framework.TestCase;

public class BattleMapTEST extends TestCase {

}
