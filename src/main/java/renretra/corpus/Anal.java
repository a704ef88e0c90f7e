/*
 * One morphological analysis of a token: its tag (the whole-token bitmask, the OR of the prefix,
 * base and suffix bitmasks), its lemma, its prefix segments in order, an optional suffix segment,
 * the base word and the surface token it analyses. Ordered and compared by bitmask, lemma, base,
 * prefixes and suffix.
 */
package renretra.corpus;

import java.util.ArrayList;
import java.util.List;

import renretra.sw.SWKey;
import renretra.util.Bitmask;

public class Anal extends XMLContainer implements Comparable
{
    private static final long serialVersionUID = 1L;

    protected String _tokenStr;
    protected Tag _tag;
    protected Lemma _lemma;
    protected String _baseStr;
    protected List<Affix> _prefixes;
    protected Affix _suffix;
    protected double _score;

    //////////////////////////////////////////////////////////////////////
    public Anal(String tokenStr, long bitmask, Lemma lemma, String baseStr)
    {
        _tokenStr = tokenStr;
        _tag = new Tag(bitmask);
        _lemma = lemma;
        _baseStr = baseStr;
        _prefixes = new ArrayList<Affix>();
        _suffix = null;
        _score = 0;
    }

    public void addPrefix(String str, long bitmask)
    {
        _prefixes.add(new Affix(str, bitmask));
    }

    public void setSuffix(String str, long bitmask)
    {
        _suffix = new Affix(str, bitmask);
    }

    public void setScore(double score)
    {
        _score = score;
    }

    public double getScore()
    {
        return _score;
    }

    public Tag getTag()
    {
        return _tag;
    }

    public Lemma getLemma()
    {
        return _lemma;
    }

    public List<Affix> getPrefixes()
    {
        return _prefixes;
    }

    public AffixInterface getSuffix()
    {
        return _suffix;
    }

    public boolean hasPrefix()
    {
        return !_prefixes.isEmpty();
    }

    public boolean hasSuffix()
    {
        return _suffix != null;
    }

    /**
     * The base word, the unit registered in the words compact data.
     */
    public String getWordStr()
    {
        return _baseStr;
    }

    public String getTokenStr()
    {
        return _tokenStr;
    }

    /**
     * The prefix strings joined, e.g. "וה" for the prefixes "ו" and "ה".
     */
    public String getPrefixStr()
    {
        String ret = "";
        for (Affix prefix : _prefixes)
            ret += prefix.getStr();
        return ret;
    }

    public String getBaseStr(boolean bWithSuffix)
    {
        return _baseStr + (bWithSuffix && _suffix != null ? _suffix.getStr() : "");
    }

    public boolean isPos(long pos)
    {
        return (_tag.getBitmask() & Bitmask.BASEFORM_POS) == pos;
    }

    public SWKey getKey()
    {
        return new SWKey(_lemma.getStr(), _tag.getBitmask());
    }

    /**
     * The number of time steps (segments) the analysis takes: prefixes, base and suffix. An
     * analysis without prefix and base still takes one base step (WordsChannelsGenerator makes it
     * unknown).
     */
    public int getSegmentsNum()
    {
        boolean bBase = (_tag.getBitmask() & Bitmask.BASEFORM_MASK) != 0 || _prefixes.isEmpty();
        return _prefixes.size() + (bBase ? 1 : 0) + (_suffix != null ? 1 : 0);
    }

    //////////////////////////////////////////////////////////////////////
    public int compareTo(Object obj)
    {
        Anal anal = (Anal)obj;
        int ret = Long.compare(_tag.getBitmask(), anal._tag.getBitmask());
        if (ret == 0)
            ret = _lemma.getStr().compareTo(anal._lemma.getStr());
        if (ret == 0)
            ret = _baseStr.compareTo(anal._baseStr);
        if (ret == 0)
            ret = _prefixes.toString().compareTo(anal._prefixes.toString());
        if (ret == 0)
            ret = String.valueOf(_suffix).compareTo(String.valueOf(anal._suffix));
        if (ret == 0)
            ret = _tokenStr.compareTo(anal._tokenStr);
        return ret;
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof Anal) && compareTo(obj) == 0;
    }

    public int hashCode()
    {
        // not the bitmask: WordsChannelsGenerator may change it while the analysis sits in a set
        return _baseStr.hashCode();
    }

    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        String ret = "";
        for (Affix prefix : _prefixes)
            ret += prefix.getStr() + "+";
        ret += _baseStr;
        if (_suffix != null)
            ret += "+" + _suffix.getStr();
        return ret + " " + _lemma + " " + Tag.toString(_tag.getBitmask());
    }

    //////////////////////////////////////////////////////////////////////
    public String getName()
    {
        return "analysis";
    }

    public String toXML(int id, boolean bSelectionOnly)
    {
        return toXML(id, false, null);
    }

    /**
     * score: written as the score attribute unless null.
     */
    public String toXML(int id, boolean bSelected, Double score)
    {
        String str = "<analysis id=\"" + id + "\" tag=\"" + _tag.getBitmask() + "\" lemma=\"" + escape(_lemma.getStr())
            + "\" base=\"" + escape(_baseStr) + "\"" + (_lemma.getDotted() != null ? " dotted=\"" + escape(_lemma.getDotted()) + "\"" : "") + (score != null ? " score=\"" + score + "\"" : "")
            + (bSelected ? " selected=\"true\"" : "") + ">\n";
        for (Affix prefix : _prefixes)
            str += prefix.toXML("prefix");
        if (_suffix != null)
            str += _suffix.toXML("suffix");
        return str + "</analysis>\n";
    }
};
