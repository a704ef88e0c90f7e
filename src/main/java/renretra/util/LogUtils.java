/*
 * Arithmetic on natural-log values: -Infinity is the log of zero.
 */
package renretra.util;

public class LogUtils {

	// log(e^a + e^b)
	public static double logAdd(double a, double b) {
		if (a == Double.NEGATIVE_INFINITY)
			return b;
		if (b == Double.NEGATIVE_INFINITY)
			return a;
		double max = Math.max(a, b);
		return max + Math.log1p(Math.exp(Math.min(a, b) - max));
	}

	// log(e^a - e^b); b > a would give the log of a negative number
	public static double logSub(double a, double b) throws NegativeLogSubException {
		if (b > a)
			throw new NegativeLogSubException(a, b);
		if (b == a)
			return Double.NEGATIVE_INFINITY;
		if (b == Double.NEGATIVE_INFINITY)
			return a;
		return a + Math.log1p(-Math.exp(b - a));
	}
}
