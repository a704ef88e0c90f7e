/*
 * A checked exception for a corpus data file line that cannot be read; keeps the line number.
 */
package renretra.corpus;

public class WrongCorpusDataInputFileFormatException extends Exception
{
    protected int _lineNumber;
    protected String _msg;

    //////////////////////////////////////////////////////////////////////
    public WrongCorpusDataInputFileFormatException(int lineNumber, String msg)
    {
        _lineNumber = lineNumber;
        _msg = msg;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Wrong corpus data file format at line " + _lineNumber + ": " + _msg;
    }
};
