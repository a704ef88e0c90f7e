/*
 * A treebank token: the word and its whole-token bitmask, with the word's prefix letters and its
 * pseudo-lemma (the word without them), one letter per prefix function set in the bitmask.
 */
package renretra.corpus;

public class TreebankData
{
    public String _word;
    public long _bitmask;

    public TreebankData(String word, long bitmask)
    {
        _word = word;
        _bitmask = bitmask;
    }

    protected int getPrefixesNum()
    {
        return Math.min(PatternKey.getPatternKey(_bitmask)._pre, _word.length() - 1);
    }

    public String getPrefixStr()
    {
        return _word.substring(0, Math.max(getPrefixesNum(), 0));
    }

    public String getPseudoLemma()
    {
        return _word.substring(Math.max(getPrefixesNum(), 0));
    }
};
