/*
 * Status action for the end of a faction's turn, which effects compare against their trigger.
 */
package model.status;

import model.Faction;

class EndTurn implements StatusAction{
	public final Faction faction;
	public EndTurn(Faction faction){this.faction=faction;}
	/**
	 * Equal only to another end-turn action holding the identical faction instance.
	 */
	@Override public boolean equals(Object obj) {
		if(obj instanceof EndTurn && ((EndTurn)obj).faction==faction) return true;
		return false;
	}
	@Override public String toString() {
		StringBuilder sb = new StringBuilder("<ET>");
		sb.append(" "); sb.append(faction.tag());
		return sb.toString();
	}
}
