/*
 * Reporter that appends the owning faction's tag to a fixed add or remove prefix. The faction
 * comes directly from a faction key, or from the unit's group for a unit key. Any other key kind
 * is logged and rejected with IllegalArgumentException.
 */
package model.status;

import framework.Log;

import model.Faction;

class FactionReport implements EffectReporter{
	private String addRep, remRep;
	FactionReport(String addRep, String remRep){
		this.addRep=addRep; 
		this.remRep=remRep;
	}
	@Override public String remReport(EffectKey k) {
		// An empty prefix turns the message off and also skips the key check.
		if(remRep.equals("")) return "";
		Faction f; 
		if(k instanceof FactionEffectKey) f=((FactionEffectKey)k).f;
		else if(k instanceof UnitEffectKey) f=((UnitEffectKey)k).us.getGroup().getFaction();
		else {
			IllegalArgumentException e = new IllegalArgumentException();
			Log.log.throwing("FactionReport", "remReport", e);
			throw e;
		}
		// Example: the prefix "Bolstered " with tag "R" gives "Bolstered R".
		return (new StringBuilder(remRep)).append(f.tag()).toString();
	}
	@Override public String addReport(EffectKey k) {
		if(addRep.equals("")) return "";
		Faction f; 
		if(k instanceof FactionEffectKey) f=((FactionEffectKey)k).f;
		else if(k instanceof UnitEffectKey) f=((UnitEffectKey)k).us.getGroup().getFaction();
		else {
			IllegalArgumentException e = new IllegalArgumentException();
			Log.log.throwing("FactionReport", "addReport", e);
			throw e;
		}
		return (new StringBuilder(addRep)).append(f.tag()).toString();
	}
}
