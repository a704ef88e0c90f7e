/*
 * What identifies an emission within a channel: the symbol (word index), the analysis pattern,
 * the token order, the 1-based position inside the token, the tag index and the whole analysis
 * bitmask (negative for end-of-sentence emissions). Patterned keys carry the extraction status
 * of their pattern and position; unpatterned ones status 0.
 */
package renretra.channels;

import java.util.Objects;

import renretra.corpus.ExtractionStatusDefs;
import renretra.corpus.PatternKey;
import renretra.corpus.UnknownExtractionStatusException;

public class EmissionKey
{
    protected int _symbol;
    protected PatternKey _patternKey;
    protected int _order;
    protected int _position;
    protected int _tag;
    protected int _extractionStatus;
    protected long _tokenBitmask;

    public EmissionKey(int symbol, PatternKey patternKey, int order, int position, int tag, boolean bPatterned, long tokenBitmask) throws UnknownExtractionStatusException
    {
        _symbol = symbol;
        _patternKey = patternKey;
        _order = order;
        _position = position;
        _tag = tag;
        _extractionStatus = bPatterned ? ExtractionStatusDefs.getExtractionStatusIndex(patternKey, position) : ExtractionStatusDefs.EXTRACTION_STATUS_00_1;
        _tokenBitmask = tokenBitmask;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof EmissionKey))
            return false;
        EmissionKey key = (EmissionKey)obj;
        return _symbol == key._symbol && _order == key._order && _position == key._position && _tag == key._tag
            && _extractionStatus == key._extractionStatus && _tokenBitmask == key._tokenBitmask
            && Objects.equals(_patternKey, key._patternKey);
    }

    public int hashCode()
    {
        return ((((_symbol * 31 + _tag) * 31 + _order) * 31 + _position) * 31 + _extractionStatus) * 31 + Long.hashCode(_tokenBitmask);
    }

    public String toString()
    {
        return _symbol + "/" + _tag + " pattern=" + _patternKey + " order=" + _order + " pos=" + _position + " status=" + _extractionStatus + " token=" + _tokenBitmask;
    }
}
