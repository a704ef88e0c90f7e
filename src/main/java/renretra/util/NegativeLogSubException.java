/*
 * Thrown by LogUtils.logSub when the subtracted log value is the larger one.
 */
package renretra.util;

public class NegativeLogSubException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected double _a;
    protected double _b;

    public NegativeLogSubException(double a, double b)
    {
        _a = a;
        _b = b;
    }

    public String toString()
    {
        return "Negative log subtraction: log(exp(" + _a + ") - exp(" + _b + "))";
    }
}
