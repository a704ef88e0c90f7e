/*
 * One candidate at a time step: its key (symbol, tag, token order and position, extraction
 * status, whole analysis bitmask), the log probability of its analysis and the log uniform share
 * among the token's analyses, where it sits in its token, its links to the emissions at t-1 (null
 * at t=0) and t+1, and the Viterbi score a search stores on it.
 */
package renretra.channels;

import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Tag;
import renretra.corpus.WrongIndexException;

public class Emission
{
    protected EmissionKey _key;
    protected double _prob;
    protected boolean _bEndOfToken;
    protected boolean _bBeginOfToken;
    protected boolean _bFollowedBySuffix;
    protected Relatives _prev;
    protected Relatives _next;
    protected double _pathProb;

    public Emission(EmissionKey key, double prob, double unifprob, boolean bEndOfToken, boolean bBeginOfToken, boolean bFollowedBySuffix)
    {
        _key = key;
        _prob = prob;
        _bEndOfToken = bEndOfToken;
        _bBeginOfToken = bBeginOfToken;
        _bFollowedBySuffix = bFollowedBySuffix;
        _prev = null;
        _next = new Relatives();
        _pathProb = Double.NEGATIVE_INFINITY;
    }

    public int getSymbol()
    {
        return _key._symbol;
    }

    public int getTag()
    {
        return _key._tag;
    }

    public int getExtractionStatus()
    {
        return _key._extractionStatus;
    }

    public int getTokenOrder()
    {
        return _key._order;
    }

    public long getTokenBitmask()
    {
        return _key._tokenBitmask;
    }

    public double getProb()
    {
        return _prob;
    }

    public boolean isEndOfToken()
    {
        return _bEndOfToken;
    }

    public boolean isBeginOfToken()
    {
        return _bBeginOfToken;
    }

    public boolean isFollowedBySuffix()
    {
        return _bFollowedBySuffix;
    }

    public Relatives getPrev()
    {
        return _prev;
    }

    public Relatives getNext()
    {
        return _next;
    }

    public void addPrev(int index)
    {
        if (_prev == null)
            _prev = new Relatives();
        _prev.add(index);
    }

    public void addNext(int index)
    {
        _next.add(index);
    }

    public void setPathProb(double pathProb)
    {
        _pathProb = pathProb;
    }

    public double getPathProb()
    {
        return _pathProb;
    }

    /**
     * The bitmask of the emission's tag; negative for an end-of-sentence tag.
     */
    public long getBitmask(CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException
    {
        return corpusData.getTagBitmask(_key._tag);
    }

    public String toString()
    {
        return _key + " prob=" + _prob + " end=" + _bEndOfToken + " begin=" + _bBeginOfToken + " suffix=" + _bFollowedBySuffix
            + " prev=" + _prev + " next=" + _next;
    }

    /**
     * Like toString, with the word string and the tag bitmask read from the corpus data (the
     * indexes where a lookup fails).
     */
    public String toString4(CompactCorpusDataInterface corpusData)
    {
        String word = "" + _key._symbol, tag = "" + _key._tag;
        try
        {
            word = corpusData.getWordStr(_key._symbol);
        }
        catch (Exception e) {}
        try
        {
            long bitmask = getBitmask(corpusData);
            tag = bitmask < 0 ? "" + bitmask : Tag.toString(bitmask);
        }
        catch (Exception e) {}
        return word + " [" + tag + "] order=" + _key._order + " pos=" + _key._position + " status=" + _key._extractionStatus
            + " prob=" + _prob + " end=" + _bEndOfToken + " begin=" + _bBeginOfToken + " suffix=" + _bFollowedBySuffix
            + " prev=" + _prev + " next=" + _next;
    }
}
