/*
 * A tag record of CompactCorpusDataDB4O: the tag bitmask and its one-based index. A zero bitmask
 * or a zero index matches any record in a query by example.
 */
package renretra.corpus;

public class TagInfo
{
    public long _bitmask;
    public int _index;

    public TagInfo(long bitmask, int index)
    {
        _bitmask = bitmask;
        _index = index;
    }
};
