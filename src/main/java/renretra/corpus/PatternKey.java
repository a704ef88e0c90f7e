/*
 * The segmentation pattern of an analysis: _pre prefixes, then the base, then _post (0 or 1)
 * suffixes. Ordered by _pre, then _post.
 */
package renretra.corpus;

import renretra.util.Bitmask;

public class PatternKey implements Comparable
{
    public int _pre;
    public int _post;

    //////////////////////////////////////////////////////////////////////
    public PatternKey(int pre, int post)
    {
        _pre = pre;
        _post = post;
    }

    /**
     * Reads the pattern off a whole-token bitmask: each prefix segment carries one prefix-function
     * bit (the definite article included), and any suffix bit means one suffix.
     */
    public static PatternKey getPatternKey(long bitmask)
    {
        int pre = Long.bitCount(bitmask & (Bitmask.PREFIX_MASK | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE));
        return new PatternKey(Math.min(pre, Defs.MAX_PREFIXES_NUM), (bitmask & Bitmask.SUFFIX_MASK) != 0 ? 1 : 0);
    }

    //////////////////////////////////////////////////////////////////////
    public int compareTo(Object obj)
    {
        PatternKey key = (PatternKey)obj;
        return (_pre != key._pre) ? _pre - key._pre : _post - key._post;
    }

    //////////////////////////////////////////////////////////////////////
    public boolean equals(Object obj)
    {
        return (obj instanceof PatternKey) && ((PatternKey)obj)._pre == _pre && ((PatternKey)obj)._post == _post;
    }

    //////////////////////////////////////////////////////////////////////
    public int hashCode()
    {
        return _pre * 31 + _post;
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return "(" + _pre + "," + _post + ")";
    }
};
