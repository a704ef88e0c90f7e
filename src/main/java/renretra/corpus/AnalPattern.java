/*
 * The segmentation pattern of one analysis, as AnalProb.getPattern() hands it out: the number of
 * prefix segments and whether a suffix follows the base.
 */
package renretra.corpus;

public class AnalPattern
{
    protected int _prefixesNum;
    protected boolean _bSuffix;

    //////////////////////////////////////////////////////////////////////
    public AnalPattern(Anal anal)
    {
        _prefixesNum = anal.getPrefixes().size();
        _bSuffix = anal.hasSuffix();
    }

    public PatternKey getKey()
    {
        return getKey(false);
    }

    /**
     * bSemiWord: all prefixes make one segment, so the key has at most one prefix.
     */
    public PatternKey getKey(boolean bSemiWord)
    {
        return new PatternKey(bSemiWord ? Math.min(_prefixesNum, 1) : _prefixesNum, _bSuffix ? 1 : 0);
    }
};
