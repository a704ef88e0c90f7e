/*
 * A prefix or suffix segment of an analysis, written in the tagged XML as
 * <prefix surface=".." tag=".."/> or <suffix surface=".." tag=".."/>.
 */
package renretra.corpus;

import java.io.Serializable;

public class Affix implements AffixInterface, Serializable
{
    private static final long serialVersionUID = 1L;

    protected String _str;
    protected long _bitmask;

    //////////////////////////////////////////////////////////////////////
    public Affix(String str, long bitmask)
    {
        _str = str;
        _bitmask = bitmask;
    }

    public String getStr()
    {
        return _str;
    }

    public long getBitmask()
    {
        return _bitmask;
    }

    //////////////////////////////////////////////////////////////////////
    public String toXML(String name)
    {
        return "<" + name + " surface=\"" + XMLContainer.escape(_str) + "\" tag=\"" + _bitmask + "\"/>\n";
    }

    //////////////////////////////////////////////////////////////////////
    // "str:bitmask", the form of CorpusData's file
    public String toString()
    {
        return _str + ":" + _bitmask;
    }
};
