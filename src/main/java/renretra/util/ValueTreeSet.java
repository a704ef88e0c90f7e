/*
 * A sorted set that is equal to and hashed like other sets by its elements.
 */
package renretra.util;

import java.util.Collection;
import java.util.TreeSet;

public class ValueTreeSet<E extends Comparable<? super E>> extends TreeSet<E> {

	private static final long serialVersionUID = 1L;

	public ValueTreeSet() {
		super();
	}

	public ValueTreeSet(Collection<? extends E> c) {
		super(c);
	}
}
