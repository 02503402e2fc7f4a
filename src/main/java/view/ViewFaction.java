package view;

import java.awt.Color;

import model.Faction;
import model.WinCondition;

/**
 * A faction with the colour its zone of control is drawn in
 */
public class ViewFaction implements Faction {
	/**
	 * Every Faction method passes through to the wrapped faction. Only the colour is added.
	 */
	private final Faction faction;
	private final Color zocColor;

	/**
	 * @param faction Faction delegated to
	 * @param zocColor Colour of its zone of control, or null
	 */
	public ViewFaction(Faction faction, Color zocColor) {
		this.faction = faction;
		this.zocColor = zocColor;
	}

	/**
	 * null when the constructor was given none.
	 */
	public Color zocColor() {
		return zocColor;
	}

	@Override
	public String tag() {
		return faction.tag();
	}

	@Override
	public void setWinCond(WinCondition win) {
		faction.setWinCond(win);
	}

	@Override
	public WinCondition winCond() {
		return faction.winCond();
	}
}
