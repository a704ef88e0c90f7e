/*
 * A checked exception for a word string that the word table does not hold.
 */
package renretra.corpus;

public class UnknownWordException extends Exception
{
    protected String _word;
    protected String _err;

    //////////////////////////////////////////////////////////////////////
    public UnknownWordException(String word, String err)
    {
        _word = word;
        _err = err;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Unknown word [" + _word + "]" + (_err.equals("") ? "" : ": " + _err);
    }
};
