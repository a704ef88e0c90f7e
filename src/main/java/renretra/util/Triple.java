/*
 * An immutable triple, equal and hashed by value.
 */
package renretra.util;

import java.util.Objects;

public class Triple<A, B, C> {

	protected A _first;
	protected B _second;
	protected C _third;

	public Triple(A first, B second, C third) {
		_first = first;
		_second = second;
		_third = third;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Triple))
			return false;
		Triple<?, ?, ?> t = (Triple<?, ?, ?>) o;
		// Matches any Triple whose three components are equal by Objects.equals, so null equals
		// null and type parameters are ignored.
		return Objects.equals(_first, t._first) && Objects.equals(_second, t._second) && Objects.equals(_third, t._third);
	}

	public int hashCode() {
		// Hashes the same three components that equals compares, so equal triples hash alike.
		return Objects.hash(_first, _second, _third);
	}
}
