package model;

/**
 * A function that returns a result, and may have side effects.
 * 
 *
 */
public interface BatchCallable<T> {
	/**
	 * Runs this function.
	 * @return	Some result.
	 */
	public T call();
}
