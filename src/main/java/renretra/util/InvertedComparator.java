/*
 * Orders by the inverse of the natural order.
 */
package renretra.util;

import java.util.Comparator;

public class InvertedComparator<T> implements Comparator<T> {

	@SuppressWarnings("unchecked")
	public int compare(T a, T b) {
		return ((Comparable<T>) b).compareTo(a);
	}
}
