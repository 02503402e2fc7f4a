/*
 * Records, for one affected immutable, whether each effect key was gained (true) or lost (false),
 * and merges a later record so the newer value wins per key.
 */
package model.tasks;

import java.util.HashMap;

import model.Pair;
import model.status.AffectedImmutable;
import model.status.EffectKey;

public class GenericStatusChange implements PrimitiveChange {
	
	
	/**
	 * The second element is the class-wide keyObject, pairing the target with this change type.
	 */
	final Pair<AffectedImmutable<?>,Object> key;
	
	final HashMap<EffectKey,Boolean> changes;
	
	public static Object keyObject = new Object();

	public GenericStatusChange(AffectedImmutable<?> immut, EffectKey ek, boolean gained) {
		key = new Pair<AffectedImmutable<?>, Object>(immut,keyObject);
		changes = new HashMap<EffectKey,Boolean>();
		changes.put(ek,gained);
	}
	
	private GenericStatusChange(Pair<AffectedImmutable<?>,Object> key, HashMap<EffectKey,Boolean> changes) {
		this.key=key;
		this.changes=changes;
	}

	@Override
	public Object key() {
		return key;
	}

	@Override
	public PrimitiveChange addNewer(PrimitiveChange newer) {
		if (!(newer instanceof GenericStatusChange)) throw new IllegalArgumentException();
		GenericStatusChange newerChange = (GenericStatusChange)newer;
		// Targets are compared by reference, and merging changes for a different target is
		// rejected.
		if (newerChange.key.a != key.a) throw new IllegalArgumentException();
		// The map is copied first so neither input is altered; e.g. {A:true,B:true} plus a newer
		// {A:false} gives {A:false,B:true}.
		HashMap<EffectKey,Boolean> newChanges = new HashMap<EffectKey,Boolean>(changes);
		for (EffectKey effect:newerChange.changes.keySet()) {
			newChanges.put(effect,newerChange.changes.get(effect));
		}
		return new GenericStatusChange(key,newChanges);
	}

	@Override
	public PrimitiveChange copy() {
		return new GenericStatusChange(key,new HashMap<EffectKey,Boolean>(changes));
	}

}
