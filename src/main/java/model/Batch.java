package model;

import framework.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import model.status.AffectedImmutable;

/**
 * An object that stores an ordered collection of {@link BatchEffect}s, at most one per entity, along with an optional
 * animator object used to view them.
 *
 */
public class Batch {
	/**
	 * The queue of entity-changing effects that will occur, one per entity, in the order given.
	 */
	private LinkedList<BatchEffect> effs = new LinkedList<BatchEffect>();
	/**
	 * A set of entities that have entries in effs.
	 */
	private HashSet<AffectedImmutable> imms = new HashSet<AffectedImmutable>();
	/**
	 * The animator entity used to view each of these effects.
	 */
	private Object animator = null;
	
	/**
	 * Sets the animator for this Batch.
	 * @param a	The Object used for animating this Batch.
	 */
	public void addAnimator(Object a){
		// Replaces any previous animator; null is accepted.
		animator = a;
	}
	
	/**
	 * Adds the effect onto the queue. To reduce ambiguity, each Batch can have at most one entry from an entity.
	 * @param eff	The BatchEffect to be added in order.
	 * @throws IllegalArgumentException	If the entity already has an entry in this batch.
	 */
	public void add(BatchEffect eff){
		// imms always holds exactly the entities in effs, so the duplicate check is a hash lookup
		// instead of a list scan; it depends on the entity's equals and hashCode.
		if(!imms.contains(eff.entity)){//there isn't already a change for this entity
			imms.add(eff.entity);//track the entity
			effs.add(eff);//add the Change
		}
		else {
			// A rejected effect leaves both effs and imms unchanged.
			IllegalArgumentException e = new IllegalArgumentException("Entity already has an entry in this batch");
			Log.log.throwing("Batch", "addEffect", e);
			throw e;
		}
	}
	
	/**
	 * Gets the queued effects in the order they were given. The returned list is unmodifiable.
	 * @return	What changes are waiting to be flushed.
	 */
	public List<BatchEffect> getEffs(){
		// A read-only view, so effects added later still show through it.
		return Collections.unmodifiableList(effs);
	}
	
	/**
	 * Gets the animator for this Batch.
	 * @return	The Object given as animator.
	 */
	public Object getAnimator(){
		return animator;
	}
}
