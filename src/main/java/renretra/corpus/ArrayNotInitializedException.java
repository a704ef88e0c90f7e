/*
 * A checked exception for a lookup table that has not been filled yet.
 */
package renretra.corpus;

public class ArrayNotInitializedException extends Exception
{
    protected String _err;

    //////////////////////////////////////////////////////////////////////
    public ArrayNotInitializedException(String err)
    {
        _err = err;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Array not initialized: " + _err;
    }
};
