/*
 * A checked exception for a token string that cannot be analysed (an empty token); it keeps the
 * token and the reason and shows them in its text.
 */
package renretra.corpus.morph;

public class TokenAnalysisException extends Exception
{
    protected String _token;
    protected String _err;

    //////////////////////////////////////////////////////////////////////
    public TokenAnalysisException(String token, String err)
    {
        _token = token;
        _err = err;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "Cannot analyse token [" + _token + "]: " + _err;
    }
};
