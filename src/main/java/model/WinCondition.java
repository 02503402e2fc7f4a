/*
 * Victory test checked against a map, with a text description.
 */
package model;

public interface WinCondition {
    public boolean hasWon(BattleMap map);
    public String report();
}
