/*
 * Holds cost and requirement pairs as CostTrack entries in a linked list, with first, last,
 * iteration and a cost-bounded merge of requirements. Lists built from a TreeMap come out in
 * ascending cost order.
 */
package model.paths;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import model.tasks.DOfC;
import model.tasks.DOfCImpl;

public class CostList<T extends DOfC> implements Iterable<CostTrack<T>> {

	LinkedList<CostTrack<T>> list;

	public CostList() {
		list = new LinkedList<CostTrack<T>>();
	}
	
	/**
	 * This drains cts, because pollFirstEntry removes each entry lowest key first. For example,
	 * {2.0→a, 1.0→b} yields tracks [1.0 b, 2.0 a] and leaves cts empty.
	 */
	public CostList(TreeMap<Float,T> cts) {
		list = new LinkedList<CostTrack<T>>();
		while(cts.size() > 0) {
			Map.Entry<Float,T> entry = cts.pollFirstEntry();
			list.add(new CostTrack<T>(entry.getKey(),entry.getValue()));
		}
	}
	
	public CostList(CostList<T> clist) {
		// Only the list structure is copied, so both lists share the same CostTrack objects and
		// their updatedDirs sets.
		this.list = new LinkedList<CostTrack<T>>(clist.list);
	}
	
	public boolean isEmpty() {
		if (list.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getLast and getFirst throw NoSuchElementException on an empty list, so callers check isEmpty
	 * first.
	 */
	public CostTrack<T> last() {
		return list.getLast();
	}
	public CostTrack<T> first() {
		return list.getFirst();
	}
	
	@Override
	public Iterator<CostTrack<T>> iterator() {
		return list.iterator();
	}

	/**
	 * Starts from a DOfCImpl built with false and folds in, through combineOr_ip, the reqs of each
	 * track costing at most move. With move 3, tracks at costs 1, 3 and 4 give only the first two.
	 */
	public DOfC reachReqs(float move) {
		DOfCImpl ret = new DOfCImpl(false);
		for (CostTrack<T> i : list) {
			if (i.cost <= move) {
				ret.combineOr_ip(i.reqs);
			}
		}
		return ret;
	}
	
}
