/*
 * An ordered, immutable sequence of strings (a word, a context or a trigram) used as a key by the
 * estimator. Tuples order element by element, a shorter prefix first; fromString and toString
 * split on and join with single spaces.
 */
package renretra.estimator;

import java.io.Serializable;
import java.util.Arrays;

public class Tuple implements Comparable<Tuple>, Serializable {

	private static final long serialVersionUID = 1L;
	private static final Tuple EMPTY = new Tuple(new String[0]);

	private final String[] _elems;

	public Tuple(String[] elems) {
		_elems = elems.clone();
	}

	public String get(int i) {
		return _elems[i];
	}

	public static Tuple emptyTuple() {
		return EMPTY;
	}

	public static Tuple fromString(String s) {
		return new Tuple(s.split(" "));
	}

	@Override
	public int compareTo(Tuple other) {
		return Arrays.compare(_elems, other._elems);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof Tuple) && Arrays.equals(_elems, ((Tuple)obj)._elems);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(_elems);
	}

	@Override
	public String toString() {
		return String.join(" ", _elems);
	}
}
