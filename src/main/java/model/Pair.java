package model;

/**
 * Immutable pair of two values, equal to another pair holding equal values
 *
 * @param <A> First value type
 * @param <B> Second value type
 */
public class Pair<A,B> {

	public final A a;
	public final B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, so equal pairs give equal hashes.
		return java.util.Objects.hash(a, b);
	}

	@Override
	public boolean equals(Object other) {
		// Exact classes are compared, so a subclass never equals a plain Pair. null values are
		// allowed in either place.
		if (other == null || other.getClass() != getClass())
			return false;
		Pair<?,?> p = (Pair<?,?>) other;
		return java.util.Objects.equals(a, p.a) && java.util.Objects.equals(b, p.b);
	}
}
