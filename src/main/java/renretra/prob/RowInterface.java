/*
 * A row of a probability matrix or vector: a collection of log-space values with their log-sum.
 */
package renretra.prob;

import java.util.Collection;

public interface RowInterface
{
	/** log of the sum of the values of the row */
	public double getSum();

	public Collection values();
}
