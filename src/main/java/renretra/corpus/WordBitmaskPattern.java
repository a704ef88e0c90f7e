/*
 * A token string with the whole-token bitmask and pattern a tagging path gives it.
 */
package renretra.corpus;

public class WordBitmaskPattern
{
    public String _word;
    public long _bitmask;
    public PatternKey _patternKey;

    public WordBitmaskPattern(String word, long bitmask, PatternKey patternKey)
    {
        _word = word;
        _bitmask = bitmask;
        _patternKey = patternKey;
    }

    public String toString()
    {
        return _word + " " + Tag.toString(_bitmask) + " " + _patternKey;
    }
};
