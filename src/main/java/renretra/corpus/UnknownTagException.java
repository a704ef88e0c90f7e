/*
 * A checked exception for a tag bitmask that the tag table does not hold.
 */
package renretra.corpus;

public class UnknownTagException extends Exception
{
    protected long _bitmask;
    protected String _err;

    //////////////////////////////////////////////////////////////////////
    public UnknownTagException(long bitmask, String err)
    {
        _bitmask = bitmask;
        _err = err;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Unknown tag " + _bitmask + (_err.equals("") ? "" : ": " + _err);
    }
};
