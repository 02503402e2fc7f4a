/*
 * Returns won once no living unit on the map belongs to faction f, so a map with no such units
 * counts as won. The report names the faction by its tag.
 */
package model;

class WipeoutWin implements WinCondition {
    private Faction f;
    
    WipeoutWin(Faction f) { this.f = f; }
    
    @Override
    public boolean hasWon(BattleMap map) {
        for (Unit i : map.getUnits()) {
            if (i.isAlive() && (i.getGroup().getFaction().equals(f))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String report() {
        return new StringBuilder().append("Defeat all ")
                .append(f.tag()).append(" units").toString();
    }
}
