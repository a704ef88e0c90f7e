/*
 * Signals that a function expected to be probabilistic is not, with an optional description.
 */
package renretra.prob;

public class NotProbablisticFunctionException extends Exception
{

    private static final long serialVersionUID = 1L;
    public NotProbablisticFunctionException()
    {
    }
    public NotProbablisticFunctionException(String desc)
    {
        super(desc);
    }
}
