/*
 * A checked exception for a pattern key and position that ExtractionStatusDefs does not number.
 */
package renretra.corpus;

public class UnknownExtractionStatusException extends Exception
{
    protected PatternKey _patternKey;
    protected int _pos;

    //////////////////////////////////////////////////////////////////////
    public UnknownExtractionStatusException(PatternKey patternKey, int pos)
    {
        _patternKey = patternKey;
        _pos = pos;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Unknown extraction status: pattern " + _patternKey + ", position " + _pos;
    }
};
