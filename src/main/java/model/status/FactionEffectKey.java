/*
 * Key for effects tied to a faction as well as a type, so one entity can hold the same effect type
 * once per faction. Equality and hashing combine the type and the faction by identity. When the
 * types tie, ordering falls back to the faction tag.
 */
package model.status;

import model.Faction;

public class FactionEffectKey implements EffectKey{
	final EffectType type;
	final Faction f;
	FactionEffectKey(EffectType type, Faction f){
		this.type=type;
		this.f=f;
	}
	@Override public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(type.toString());
		sb.append(" ");
		sb.append(f.tag());
		return sb.toString();
	}
	@Override public EffectType type() {return type;}
	@Override public int hashCode() {return type.hashCode()*31+f.hashCode();}
	@Override public boolean equals(Object obj) {
		if(obj instanceof FactionEffectKey && ((FactionEffectKey)obj).type==type &&
			((FactionEffectKey)obj).f==f) return true;
		return false;
	}
	@Override public int compareTo(EffectKey key) {
		int coarse = EffectType.comp.compare(type, key.type());
		// Assumes any key with an equal type index is also a faction key, and a different key kind
		// here throws ClassCastException.
		if(coarse==0) return f.tag().compareTo(((FactionEffectKey)key).f.tag());
		else return coarse;
	}
	@Override public String addReport() {return type().reporter().addReport(this);}
	@Override public String remReport() {return type().reporter().remReport(this);}
}
