/*
 * Thrown by Token.setSelectedAnal when no analysis matches the requested bitmask and pattern.
 * It may carry an analysis the caller can select instead (null when there is none).
 */
package renretra.corpus;

public class NoAnalysisSelectedException extends Exception
{
    protected long _bitmask;
    protected PatternKey _patternKey;
    protected Token _token;
    protected Anal _arbitrarySelectedAnal;

    //////////////////////////////////////////////////////////////////////
    public NoAnalysisSelectedException(long bitmask, PatternKey patternKey, Token token, Anal arbitrarySelectedAnal)
    {
        _bitmask = bitmask;
        _patternKey = patternKey;
        _token = token;
        _arbitrarySelectedAnal = arbitrarySelectedAnal;
    }

    //////////////////////////////////////////////////////////////////////
    public Anal getArbitrarySelectedAnal()
    {
        return _arbitrarySelectedAnal;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "No analysis of token " + _token + " matches " + Tag.toString(_bitmask) + " " + _patternKey
            + (_arbitrarySelectedAnal == null ? "" : ", selected instead: " + _arbitrarySelectedAnal);
    }
};
