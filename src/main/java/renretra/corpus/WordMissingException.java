/*
 * A checked exception for a corpus data entry that names a word the data does not hold.
 */
package renretra.corpus;

public class WordMissingException extends Exception
{
    protected String _word;

    //////////////////////////////////////////////////////////////////////
    public WordMissingException(String word)
    {
        _word = word;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Missing word: " + _word;
    }
};
