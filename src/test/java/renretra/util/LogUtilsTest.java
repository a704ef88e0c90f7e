/*
 * Checks LogUtils' log-space addition and subtraction, including negative-infinity operands and
 * the exception raised when a difference would be negative, and checks that
 * MathUtils.getCombinations gives the k-element subsets of 0..n-1.
 */
package renretra.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LogUtilsTest {

	static final double NEG_INF = Double.NEGATIVE_INFINITY;

	@Test
	public void logAddAndLogSub() throws Exception {
		assertEquals(Math.log(0.75), LogUtils.logAdd(Math.log(0.25), Math.log(0.5)), 1e-12);
		assertEquals(Math.log(3000), LogUtils.logAdd(Math.log(1000), Math.log(2000)), 1e-9);
		// NEG_INF is the log of zero, so adding it returns the other operand exactly, hence delta
		// 0.
		assertEquals(-2.0, LogUtils.logAdd(NEG_INF, -2.0), 0);
		assertEquals(NEG_INF, LogUtils.logAdd(NEG_INF, NEG_INF), 0);
		assertEquals(Math.log(0.75), LogUtils.logSub(0, Math.log(0.25)), 1e-12);
		assertEquals(NEG_INF, LogUtils.logSub(0, 0), 0);
		assertEquals(-1.0, LogUtils.logSub(-1.0, NEG_INF), 0);
		try {
			// 0.25 - 1 is negative and has no log, so NegativeLogSubException must be thrown.
			LogUtils.logSub(Math.log(0.25), 0);
			fail();
		} catch (NegativeLogSubException e) {
		}
	}

	@Test
	public void combinationsAreTheKSubsets() {
		Set<ValueTreeSet<Integer>> expected = new HashSet<ValueTreeSet<Integer>>();
		for (Integer[] c : new Integer[][] { { 0, 1 }, { 0, 2 }, { 1, 2 } })
			expected.add(new ValueTreeSet<Integer>(Arrays.asList(c)));
		assertEquals(expected, MathUtils.getCombinations(3, 2));
		assertEquals(1, MathUtils.getCombinations(4, 4).size());
	}
}
