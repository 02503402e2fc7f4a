package model.abilities;

/**
 * T is what the ability aims at, such as Unit or Tile.
 */
public interface AbilityTargeter<T> extends Targeter{
	public boolean canTarget(T loc);
	
	//Figure out LOS and such
	public void setUpTarget(T loc);
	
	public void activate();
	
}
