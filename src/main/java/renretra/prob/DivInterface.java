/*
 * A log-space value that can be divided by a log-space sum.
 */
package renretra.prob;

public interface DivInterface
{
	public void divValue(double logSum);
}
