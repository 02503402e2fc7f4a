/*
 * Status action for the start of a faction's turn, which effects compare against their trigger.
 */
package model.status;

import model.Faction;

class BeginTurn implements StatusAction{
	public final Faction faction;
	public BeginTurn(Faction faction){this.faction=faction;}
	/**
	 * Equal only to another begin-turn action holding the identical faction instance.
	 */
	@Override public boolean equals(Object obj) {
		if(obj instanceof BeginTurn && ((BeginTurn)obj).faction==faction) return true;
		return false;
	}
	@Override public String toString() {
		StringBuilder sb = new StringBuilder("<BT>");
		sb.append(" "); sb.append(faction.tag());
		return sb.toString();
	}
}
