/*
 * Signals that emission l at time t has no previous or next emission, as chosen by the flag. It
 * carries the emission list so the message can show it.
 */
package renretra.prob;

public class NoPrevNextEmissionException extends Exception
{
    private static final long serialVersionUID = 1L;
    String _emissions;
    int _t, _l;
    boolean _bPrev;
    NoPrevNextEmissionException(int t, int l, String emissions, boolean bPrev)
    {
        _emissions = emissions;
        _t = t;
        _l = l;
        _bPrev = bPrev;
    }
    public String toString()
    {
        // For t=3, l=2 and bPrev true the message starts "No previous emission for emission 2 at
        // time 3:", and the emissions text follows on the next line.
        return new StringBuilder(
                "No ").append(_bPrev ? "previous" : "next").
                append(" emission for emission ").
                append(_l).append(" at time ").append(_t).
                append(":\n").
                append(_emissions).
                toString();
    }
}
;
