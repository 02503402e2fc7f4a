/*
 * Key marking immunity to an effect type, which effects look up before storing themselves. It
 * equals only another immunity key of the same type and produces no add or remove text.
 */
package model.status;

import framework.Log;

public class ImmuneEffectKey implements EffectKey{
	final EffectType type;
	ImmuneEffectKey(EffectType type){
		this.type=type;
	}
	@Override public String toString() {
		StringBuilder sb = new StringBuilder("Immune (");
		sb.append(type.toString());
		sb.append(")");
		return sb.toString();
	}
	@Override public EffectType type() {return type;}
	@Override public int hashCode() {return 53+type.hashCode();}
	@Override public boolean equals(Object obj) {
		if(obj instanceof ImmuneEffectKey && ((ImmuneEffectKey)obj).type==type) return true;
		return false;
	}
	@Override public int compareTo(EffectKey key) {
		// Ordering is refused with a logged exception, so these keys cannot go in sorted
		// collections.
		UnsupportedOperationException e = new UnsupportedOperationException("Attempted to index ImmuneEffectKey");
		Log.log.throwing("ImmuneEffectKey", "compareTo", e);
		throw e;
	}
	@Override public String addReport() {return "";}
	@Override public String remReport() {return "";}
}
