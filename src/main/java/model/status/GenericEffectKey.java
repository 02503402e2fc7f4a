/*
 * Key identified by its effect type alone, for effects an entity holds at most once per type. Its
 * hash is offset from the type's hash, and its string form is just the type.
 */
package model.status;

public class GenericEffectKey implements EffectKey{
	final EffectType type;
	GenericEffectKey(EffectType type){
		this.type=type;
	}
	@Override public String toString() {return type.toString();}
	@Override public EffectType type() {return type;}
	@Override public int hashCode() {return 11+type.hashCode();}
	@Override public boolean equals(Object obj) {
		// Compares the type by identity, so this key never equals a counter or immunity key of the
		// same type.
		if(obj instanceof GenericEffectKey && ((GenericEffectKey)obj).type==type) return true;
		return false;
	}
	@Override public int compareTo(EffectKey key) {return EffectType.comp.compare(type,key.type());}
	@Override public String addReport() {return type().reporter().addReport(this);}
	@Override public String remReport() {return type().reporter().remReport(this);}
}
