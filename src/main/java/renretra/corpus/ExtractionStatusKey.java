/*
 * Identifies a position within a pattern, ordered first by its PatternKey and then by position, so
 * keys can be sorted in ordered collections. isEndOfToken marks the position just past the
 * pattern's _pre plus _post span.
 */
package renretra.corpus;

public class ExtractionStatusKey implements Comparable
{
    public PatternKey _patternKey;
    public final int _pos;

    //-----------
    public ExtractionStatusKey(PatternKey patternKey ,int pos)
    {
        _patternKey = patternKey;
        _pos = pos;
    }

    //-----------
    public boolean equals(Object obj)
    {
        if (_patternKey.equals(((ExtractionStatusKey)obj)._patternKey) && (_pos == ((ExtractionStatusKey)obj)._pos))
            return true;
        else
            return false;
    }

    //-----------
    public int compareTo (Object obj)
    {
        ExtractionStatusKey key = (ExtractionStatusKey)obj;
        int patternKeyComparison = _patternKey.compareTo(key._patternKey);

        // Equal pattern keys are ordered by position difference; for example, positions 5 and 3
        // give 2, so the receiver sorts after.
        return ((patternKeyComparison == 0) ? _pos-key._pos : patternKeyComparison);
    }

    //-----------
    public String toString()
    {
        return "<" + _patternKey + "," + _pos + ">";
    }

	//-----------
    public boolean isEndOfToken()
    {
        // For example, with _pre 2 and _post 1, the end position is 4.
        if (_pos == _patternKey._pre + _patternKey._post + 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
};
