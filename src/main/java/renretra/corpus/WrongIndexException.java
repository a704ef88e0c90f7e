/*
 * A checked exception for an index outside a word or tag table; keeps the index and the reason.
 */
package renretra.corpus;

public class WrongIndexException extends Exception
{
    protected int _index;
    protected String _err;

    //////////////////////////////////////////////////////////////////////
    public WrongIndexException(int index, String err)
    {
        _index = index;
        _err = err;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Wrong index " + _index + (_err.equals("") ? "" : ": " + _err);
    }
};
