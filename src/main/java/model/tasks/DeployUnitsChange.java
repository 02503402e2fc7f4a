/*
 * Change listing deployed units. Every instance shares classKey, so all deployments merge into one
 * change whose set grows by union.
 */
package model.tasks;

import java.util.HashSet;
import java.util.Set;

import model.UnitStats;

public class DeployUnitsChange implements PrimitiveChange {

	public static Object classKey = new Object();
	public Set<UnitStats> deploySet;

	public DeployUnitsChange(UnitStats unitStats) {
		this.deploySet = new HashSet<>();
		deploySet.add(unitStats);
	}

	private DeployUnitsChange(HashSet<UnitStats> deploySet) {
		this.deploySet = deploySet;
	}

	/**
	 * Adds newer's units into this change's own set. copy() gives each copy its own set, so
	 * merging into a copy leaves the source's set unchanged, though the UnitStats objects are
	 * shared.
	 */
	@Override
	public PrimitiveChange addNewer(PrimitiveChange newer) {
		if (newer instanceof DeployUnitsChange) {
			deploySet.addAll(((DeployUnitsChange) newer).deploySet);
			return this;
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public Object key() {
		return classKey;
	}

	@Override
	public PrimitiveChange copy() {
		return new DeployUnitsChange(new HashSet<UnitStats>(deploySet));
	}

}
