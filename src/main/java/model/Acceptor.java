package model;

/**
 * An interface for processing or analyzing specific kinds of information.
 * 
 *
 * @param <I> 	The type of information that this Acceptor analyzes in {@link #accept(Object) accept}.
 */
public interface Acceptor<I> {
	/**
	 * Analyzes the given information hunk
	 * @param item	The information.
	 */
	public void accept(I item);
}
