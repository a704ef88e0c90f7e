/*
 * An analysis of a token together with its probability among the token's analyses. Ordered and
 * compared by the analysis alone.
 */
package renretra.corpus;

import java.io.Serializable;

public class AnalProb implements Comparable, Serializable
{
    private static final long serialVersionUID = 1L;

    protected Anal _anal;
    protected double _prob;
    protected int _tagIndex = -1; // the whole bitmask's tag index in tokens-mode compact corpus data, set by the compact-corpus parsers

    //////////////////////////////////////////////////////////////////////
    public AnalProb(Anal anal, double prob)
    {
        _anal = anal;
        _prob = prob;
    }

    public Anal getAnal()
    {
        return _anal;
    }

    public double getProb()
    {
        return _prob;
    }

    public void setProb(double prob)
    {
        _prob = prob;
    }

    public int getTagIndex()
    {
        return _tagIndex;
    }

    public void setTagIndex(int tagIndex)
    {
        _tagIndex = tagIndex;
    }

    public AnalPattern getPattern()
    {
        return new AnalPattern(_anal);
    }

    //////////////////////////////////////////////////////////////////////
    public int compareTo(Object obj)
    {
        return _anal.compareTo(((AnalProb)obj)._anal);
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof AnalProb) && _anal.equals(((AnalProb)obj)._anal);
    }

    public int hashCode()
    {
        return _anal.hashCode();
    }

    public String toString()
    {
        return _anal + " " + _prob;
    }
};
