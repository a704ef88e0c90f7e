/*
 * Combinatorics helpers.
 */
package renretra.util;

import java.util.HashSet;
import java.util.Set;

public class MathUtils {

	// every k-element subset of 0..n-1
	public static Set<ValueTreeSet<Integer>> getCombinations(int n, int k) {
		// For n=3, k=2 the recursion collects {0,1}, {0,2} and {1,2}; k=0 gives one empty set, and
		// k>n gives none because no subset ever reaches size k.
		Set<ValueTreeSet<Integer>> ret = new HashSet<ValueTreeSet<Integer>>();
		addCombinations(ret, new ValueTreeSet<Integer>(), 0, n, k);
		return ret;
	}

	private static void addCombinations(Set<ValueTreeSet<Integer>> ret, ValueTreeSet<Integer> curr, int from, int n, int k) {
		if (curr.size() == k) {
			// A copy is stored because curr keeps changing as the recursion backtracks.
			ret.add(new ValueTreeSet<Integer>(curr));
			return;
		}
		for (int i = from; i < n; i++) {
			curr.add(i);
			addCombinations(ret, curr, i + 1, n, k);
			// Removing i undoes the add, so the next pass of the loop tries the following index at
			// the same position.
			curr.remove(i);
		}
	}
}
