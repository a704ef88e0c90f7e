/*
 * A word record of CompactCorpusDataDB4O: the word string and its one-based index. A null string
 * or a zero index matches any record in a query by example.
 */
package renretra.corpus;

public class WordInfo
{
    public String _str;
    public int _index;

    public WordInfo(String str, int index)
    {
        _str = str;
        _index = index;
    }
};
