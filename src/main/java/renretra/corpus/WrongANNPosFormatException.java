/*
 * A checked exception for an .ann annotation value that AnnData cannot parse.
 */
package renretra.corpus;

public class WrongANNPosFormatException extends Exception
{
    protected String _word;
    protected String _ann;

    //////////////////////////////////////////////////////////////////////
    public WrongANNPosFormatException(String word, String ann)
    {
        _word = word;
        _ann = ann;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Wrong ANN format [" + _ann + "] for word " + _word;
    }
};
