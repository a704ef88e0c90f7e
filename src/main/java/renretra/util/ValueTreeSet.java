/*
 * A sorted set that is equal to, hashed and ordered like other sets by its elements.
 */
package renretra.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class ValueTreeSet<E extends Comparable<? super E>> extends TreeSet<E> implements Comparable<ValueTreeSet<E>> {

	private static final long serialVersionUID = 1L;

	public ValueTreeSet() {
		super();
	}

	public ValueTreeSet(Collection<? extends E> c) {
		super(c);
	}

	// element by element, a shorter prefix first
	public int compareTo(ValueTreeSet<E> o) {
		Iterator<E> it1 = iterator(), it2 = o.iterator();
		while (it1.hasNext() && it2.hasNext()) {
			int ret = it1.next().compareTo(it2.next());
			if (ret != 0)
				return ret;
		}
		return it1.hasNext() ? 1 : (it2.hasNext() ? -1 : 0);
	}
}
