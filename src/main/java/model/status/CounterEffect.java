/*
 * Exposes the current count held by a numeric effect.
 */
package model.status;

public interface CounterEffect {
	Integer count();
}
