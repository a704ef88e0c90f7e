/*
 * The end-of-sentence tail from the first end time of the last token to the last channel would
 * need more EOS symbols than there are.
 */
package renretra.channels;

public class EOSSymbolsNumberException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected int _T;
    protected int _minTime;

    public EOSSymbolsNumberException(int T, int minTime)
    {
        _T = T;
        _minTime = minTime;
    }

    public String toString()
    {
        return "Too many EOS symbols: " + (_T - _minTime + 1) + " (channels " + _T + ", first end time " + _minTime + ")";
    }
}
