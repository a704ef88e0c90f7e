/*
 * A mutable pair; equal, hashed and ordered by first then second (components compared as
 * Comparable when ordered).
 */
package renretra.util;

import java.util.Objects;

public class Pair<A, B> implements Comparable<Pair<A, B>> {

	protected A _first;
	protected B _second;

	public Pair(A first, B second) {
		_first = first;
		_second = second;
	}

	public A getFirst() {
		return _first;
	}

	public B getSecond() {
		return _second;
	}

	/**
	 * Changing a component while the pair sits in a hash set or sorted collection changes its hash
	 * or its order there.
	 */
	public void setFirst(A first) {
		_first = first;
	}

	public void setSecond(B second) {
		_second = second;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Pair))
			return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		// Any Pair with equal components matches, whatever its type parameters; a null component
		// equals only null.
		return Objects.equals(_first, p._first) && Objects.equals(_second, p._second);
	}

	public int hashCode() {
		return Objects.hash(_first, _second);
	}

	@SuppressWarnings("unchecked")
	public int compareTo(Pair<A, B> p) {
		// Both components must be Comparable and this pair's first must be non-null; the seconds
		// are compared only on a tie, so (1,b) < (1,c) < (2,a).
		int ret = ((Comparable<Object>) _first).compareTo(p._first);
		return ret != 0 ? ret : ((Comparable<Object>) _second).compareTo(p._second);
	}

	public String toString() {
		return "(" + _first + "," + _second + ")";
	}
}
