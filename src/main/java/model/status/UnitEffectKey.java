/*
 * Effect key tied to one unit: equals needs the same type and the very same unit stats object.
 * Ordering sorts by type through EffectType.comp, then by unit name. Report texts come from the
 * type's reporter.
 */
package model.status;

import model.UnitStats;

public class UnitEffectKey implements EffectKey {
	final EffectType type;
	final UnitStats us;
	UnitEffectKey(EffectType type, UnitStats us) {
		this.type = type;
		this.us = us;
	}
	@Override
	public String toString() {
		return new StringBuilder(this.type.toString()).append(" (").append(this.us.getName()).append(")").toString();
	}
	public UnitStats unitStats() {
		return this.us;
	}

	@Override
	public EffectType type() {
		return this.type;
	}
	@Override
	public int hashCode() {
		return this.type.hashCode()*31+us.hashCode(); // combine the type and unit hashes
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UnitEffectKey) {
			if (((UnitEffectKey)(obj)).type == this.type &&((UnitEffectKey)(obj)).us == this.us ) { 
				return true;
			}
		}
		return false;
	}
	@Override
	public int compareTo(EffectKey key) {
		// When types tie, names decide, so two units with the same name and type compare as equal
		// here.
		int coarse = EffectType.comp.compare(this.type,key.type());
		if (coarse==0) {
			return this.us.getName().compareTo(((UnitEffectKey)key).us.getName());
		}
		return coarse;
	}
	@Override
	public String addReport() {
		return this.type().reporter().addReport(this);
	}
	@Override
	public String remReport() {
		return this.type().reporter().remReport(this);
	}
	
}
