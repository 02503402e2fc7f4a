/*
 * Key for counter effects that carries a float value alongside its type. Equality and hashing use
 * only the type, so keys with different values address the same tracker entry. Readers such as the
 * mana-generation check use the value as a range.
 */
package model.status;

public class CounterEffectKey implements EffectKey{
	private final EffectType type;
	private final float count;
	CounterEffectKey(EffectType type, float count){this.type=type; this.count=count;}
	@Override public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(type.toString());
		sb.append(" (");
		sb.append(count);
		sb.append(")");
		return sb.toString();
	}
	public float count() {return count;}
	@Override public EffectType type() {return type;}
	@Override public int hashCode() {return type.hashCode();}
	@Override public boolean equals(Object obj) {
		if(obj instanceof CounterEffectKey && ((CounterEffectKey)obj).type==type) return true;
		return false;
	}
	/**
	 * Orders by type index alone.
	 */
	@Override public int compareTo(EffectKey key) {return EffectType.comp.compare(type,key.type());}
	@Override public String addReport() {return type().reporter().addReport(this);}
	@Override public String remReport() {return type().reporter().remReport(this);}
}
