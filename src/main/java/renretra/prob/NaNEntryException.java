/*
 * Signals a NaN probability entry and carries the same symbol, tag and step details as its
 * zero-probability parent, so handlers for that parent also catch it.
 */
package renretra.prob;

class NaNEntryException extends ZeroProbEntryException
{
    private static final long serialVersionUID = 1L;

    public NaNEntryException(int symbol, int tag, int agglutinationStep)
    {
        super(symbol, tag, agglutinationStep);
    }
};
