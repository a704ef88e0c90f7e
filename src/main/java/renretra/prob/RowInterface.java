/*
 * A row of a probability matrix or vector.
 */
package renretra.prob;

public interface RowInterface
{
}
