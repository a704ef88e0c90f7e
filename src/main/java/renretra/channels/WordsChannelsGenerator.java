/*
 * Builds a lattice of emission channels for a sentence from the morphological analyses of its
 * tokens, with one channel per time step. generateChannels walks the tokens in order. For each
 * token, extractToken turns every analysis into a chain of emissions (prefixes, baseform, suffix),
 * starting one step after each place where the previous token could end, and records where each
 * chain ends. Two TimePositions maps alternate between the previous and the current token, so the
 * end positions of token i-1 feed token i. When asked, setEOSSymbols then pads every ending of the
 * last token with end-of-sentence emissions up to the last channel, and the
 * setEmission/addRelatives pairs write each emission and link it forward from its predecessors.
 */
package renretra.channels;

import java.util.Iterator;
import java.util.Map;

import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Defs;
import renretra.corpus.PatternKey;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.corpus.TokenExt;
import renretra.corpus.UnknownExtractionStatusException;
import renretra.corpus.UnknownTagException;
import renretra.corpus.UnknownWordException;
import renretra.corpus.WrongIndexException;
import renretra.util.Bitmask;
import renretra.util.Logger;

public class WordsChannelsGenerator implements ChannelsGenerator
{
    /**
     * Upper limit on the count T - minTime + 1 checked in setEOSSymbols, taken from Defs.
     */
    public final static int MAX_EOS_SYMBOLS = Defs.MAX_EOS_SYMBOLS;

    private CompactCorpusDataInterface _corpusData;
    /**
     * Start of the EOS word and tag index ranges; an EOS start of order k uses these indexes plus
     * k, and a continuation uses them unchanged.
     */
    private int _firstEOSWordIndex;
    private int _firstEOSTagIndex;
    /**
     * Passed into every token EmissionKey as its patterned flag; EOS emissions always pass false.
     */
    private boolean _bPatterned;
    /**
     * It also selects the PatternKey variant that extractToken takes for every analysis.
     */
    private boolean _bSemiWord; // all prefixes of a token are joined into a single emission

    private boolean tmpD;

    /**
     * Defaults to neither patterned emissions nor joined prefixes.
     */
    public WordsChannelsGenerator(CompactCorpusDataInterface corpusData) throws UnknownTagException, UnknownWordException
    {
        this(corpusData, false, false);
    }

    public WordsChannelsGenerator(CompactCorpusDataInterface corpusData, boolean bPatterned, boolean bSemiWord) throws UnknownTagException, UnknownWordException
    {
        _corpusData = corpusData;
        // Read once here, since every EOS emission offsets from them.
        _firstEOSWordIndex = corpusData.getFirstEOSWordIndex();
        _firstEOSTagIndex = corpusData.getFirstEOSTagIndex();
        _bPatterned = bPatterned;
        _bSemiWord = bSemiWord;

        Logger.logln( "_bSemiWord = " + _bSemiWord );
    }

    @Override
    public Channels generateChannels(Sentence sentence) throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException
    {
        // Channels built through this entry point always get the EOS tail.
        return generateChannels(sentence, true);
    }

    public Channels generateChannels(Sentence sentence, boolean bEOS) throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException
    {
        // A null or empty sentence gives null rather than an exception.
        if( sentence==null || sentence.size()==0 )
            return null;

        // Sentences longer than 109 tokens are rejected before any work, with the sentence text in
        // the exception.
        if( sentence.size() > 109 )
            throw new TooLongSentenceException( sentence.size(), sentence.toString(Sentence.OutputData.TEXT) );

        // tokens without analyses are dropped
        Iterator<TokenExt> tmpit = sentence.getTokens().iterator();
        while( tmpit.hasNext() )
        {
            if( tmpit.next()._token.hasAnals() == false )
                tmpit.remove();
        }
        // a sentence left with no token yields null too
        if( sentence.size()==0 )
            return null;

        // Two more channels hold the EOS tail when bEOS asks for it.
        Channel[] channels = new Channel[ sentence.getSentenceWeight() + (bEOS ? 2 : 0) ];
        // Each TimePositions maps an end time of a token's analyses to the emissions ending there;
        // slot (i-1)%2 holds the previous token and slot i%2 the token being filled.
        TimePositions[] endPositions = new TimePositions[2];
        initStructs( channels, endPositions );

        // first token extraction
        extractToken( channels, sentence.getToken(0), /*order=*/0, /*time=*/0, /*predindexes=*/null, endPositions[0]);

        // other tokens extraction
        int i;
        for( i = 1; i < sentence.size(); i++ )
        {
            // The current slot still holds token i-2's ends, so it is cleared before reuse.
            endPositions[i%2].clear();

            Token token = sentence.getToken(i);

            // Each entry pairs an end time with the emission indexes ending there; token i starts
            // at that time plus 1 with those as predecessors, e.g. ends at 3 and 4 give two
            // extractions starting at 4 and 5.
            Iterator it = endPositions[(i-1)%2].entrySet().iterator();
            while( it.hasNext() )
            {
                Map.Entry entry = (Map.Entry) it.next();
                // continue from each end position of the previous token
                extractToken( channels, token, i, ((Integer) entry.getKey()).intValue()+1, (Relatives) entry.getValue(), endPositions[i%2]);
            }
        }
        // After the loop i equals the token count, so i-1 is the last token's order and slot
        // (i-1)%2 holds its end positions.
        if( bEOS )
            setEOSSymbols( channels, i-1, endPositions[(i-1)%2], sentence);

        return new Channels( channels );
    }

    private void initStructs(Channel[] channels, TimePositions[] endPositions)
    {
        for( int i=0; i<channels.length; i++ )
        {
            channels[i] = new Channel();
        }
        endPositions[0] = new TimePositions();
        endPositions[1] = new TimePositions();
    }

    /**
     * Places every analysis of the token as its own emission chain starting at time; the first
     * emission links to predecessorsIndexes (null for the first token), each later one to the
     * emission just before it, and the chain's last emission goes into endPositions.
     */
    private void extractToken( Channel[] channels, Token token, int tokenOrder, int time, Relatives predecessorsIndexes,
            TimePositions endPositions ) throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, UnknownExtractionStatusException, UnknownWordException, UnknownTagException
    {
        int curr;
        int j;
        AffixInterface affix = null;
        AnalProb analProb;
        Anal anal;

        int ianal = 0;

        Iterator<AnalProb> it = token.getAnals().iterator();
        // Same value for every analysis, e.g. four analyses give log(0.25), about -1.386, while
        // prob below is each analysis's own log probability.
        double unifprob = Math.log(1.0/token.getAnals().size());
        while(it.hasNext())
        {
            analProb = it.next();
            anal = analProb.getAnal();
            double prob = Math.log( analProb.getProb() );

            PatternKey patternKey = analProb.getPattern().getKey(_bSemiWord);

            curr = 0;
            j = 0; // j will contain exact elements number in anal
            // An analysis with neither prefix nor base gets the unknown-baseform bitmask; this is
            // set before the next test, which reads the same bitmask through hasBase.
            if( !anal.hasPrefix() && !hasBase(anal) )
                anal.getTag().setBitmask( Bitmask.BASEFORM_POS_UNKNOWN );
            // Flags: end of token when no suffix follows, begin of token since it is first, and
            // followed by suffix when one comes next.
            if( !anal.hasPrefix() && hasBase(anal) )
            {
                // baseform is the first element of the token
                curr = setEmission( channels, time, getWordIndex(analProb), predecessorsIndexes, patternKey,
                        tokenOrder, 1, _corpusData.getBaseformTagIndex( anal.getTag() ), prob, unifprob, _bPatterned,
                        !anal.hasSuffix(), true, anal.hasSuffix(), anal.getTag().getBitmask());
            }
            else
            {
                // so, we are sure that time position for this emission will no more than time + anal.getPrefixes().size()
                if(_bSemiWord==false)
                {
                    // Each prefix gets its own step: prefix j lands at time+j with position j+1,
                    // and only the first takes the previous token's Relatives. A prefix ends the
                    // token only when it is the last prefix and neither base nor suffix follows.
                    affix = anal.getPrefixes().get(0);
                    try
                    {
                        curr = setEmission( channels, time, getWordIndex(affix, 1),
                                predecessorsIndexes, patternKey,
                                tokenOrder, 1, _corpusData.getTagIndex(affix.getBitmask()),
                                prob, unifprob, _bPatterned, anal.getPrefixes().size()==1 && !hasBase(anal) && !anal.hasSuffix(), true,
                                    anal.getPrefixes().size()==1 && !hasBase(anal) && anal.hasSuffix(), anal.getTag().getBitmask());
                        // j will contain exact number of emissions set
                        for(j=1; j < anal.getPrefixes().size(); j++)
                        {
                            // time+j should be still correct
                            affix = anal.getPrefixes().get(j);
                            curr = setEmission( channels, time+j, getWordIndex(affix, 1),
                                    curr, patternKey,
                                    tokenOrder, j+1, _corpusData.getTagIndex(affix.getBitmask()), prob, unifprob, _bPatterned,
                                    j==anal.getPrefixes().size()-1 && !hasBase(anal) && !anal.hasSuffix(), false,
                                    j==anal.getPrefixes().size()-1 && !hasBase(anal) && anal.hasSuffix(), anal.getTag().getBitmask());
                        }
                    }
                    catch(UnknownTagException ute)
                    {
                        // Logs which affix and token failed before rethrowing; affix holds the
                        // prefix being placed when the tag lookup threw.
                        Logger.logln( "Unknown tag for affix " + affix + " of token " + token );
                        throw ute;
                    }
                } else
                {
                    // Semi-word mode joins the prefix strings with '^' into one word and ORs their
                    // bitmasks into one tag, all emitted at time, e.g. prefixes a and b become
                    // a^b.
                    String affixStr = "";
                    long affixBitmask = 0;
                    for(j=0; j < anal.getPrefixes().size(); j++)
                    {
                        affix = anal.getPrefixes().get(j);
                        if( affixStr != "" )
                            affixStr += "^";
                        affixStr += affix.getStr();
                        affixBitmask |= affix.getBitmask();
                    }
                    curr = setEmission( channels, time, getWordIndex(affixStr), predecessorsIndexes, patternKey,
                            tokenOrder, 1, _corpusData.getTagIndex(affixBitmask), prob, unifprob, _bPatterned,
                            !hasBase(anal) && !anal.hasSuffix(), true, !hasBase(anal) && anal.hasSuffix(), anal.getTag().getBitmask());
                    // Only one emission was used, so a base, if present, goes to time+1.
                    j=1;
                }
                // Here j counts the prefix emissions, so the base follows right after them.
                // Without a base, j is lowered to the offset of the last prefix emission, so the
                // suffix below still lands one step after it.
                if( hasBase(anal) )
                {
                    curr = setEmission( channels, time+j, getWordIndex(analProb), curr, patternKey,
                            tokenOrder, j+1, _corpusData.getBaseformTagIndex( anal.getTag() ), prob, unifprob, _bPatterned,
                            !anal.hasSuffix(), false, anal.hasSuffix(), anal.getTag().getBitmask());
                }
                else
                    j--; // decrement j to have exact current element number in this anal
            }

            // The suffix goes one step after the last emission and always ends the token. With two
            // separate prefixes, base and suffix, the prefixes sit at time and time+1, the base at
            // time+2 and the suffix at time+3 with position 4.
            if( anal.hasSuffix() )
            {
                affix = anal.getSuffix();
                j++;
                curr = setEmission( channels, time+j, getWordIndex( affix, 3 ),
                        curr, patternKey,
                        tokenOrder, j+1, _corpusData.getTagIndex(affix.getBitmask()), prob, unifprob, _bPatterned, true, false, false, anal.getTag().getBitmask());
            }

            // j is now the offset of this analysis's last emission, so the next token may start at
            // time+j+1.
            endPositions.addPosition( time+j, curr );

            ianal++;
        }
    }

    /**
     * True when any BASEFORM_MASK bit is set in the analysis tag's bitmask.
     */
    private boolean hasBase(Anal anal)
    {
        if((anal.getTag().getBitmask() & Bitmask.BASEFORM_MASK) != 0)
            return true;
        return false;
    }

    /**
     * Pads each ending of the last token with EOS emissions so that every path reaches channel
     * T-1. An EOS start at step s carries order T-1-s, the number of continuation steps still to
     * follow, in its word and tag indexes and negated as its token bitmask.
     */
    private void setEOSSymbols(Channel[] channels, int lastTokenOrder, TimePositions lastTokenEndPositions,
            Sentence sent) throws WrongTokensTagIndexMapException, EOSSymbolsNumberException, UnknownExtractionStatusException
    {
        // assumption: correct end points exist only in lastTokenEndPositions
        Map.Entry minTimeEntry = lastTokenEndPositions.getFirstTimeEntry();
        // With no end position for the last token, it logs the sentence and channels, prints a
        // notice and ends the process with status 0.
        if( minTimeEntry == null )
        {
            Logger.logln("sentence: " + sent + "\n" + sent.toString(Sentence.OutputData.FULL) + "\n" + new Channels(channels).toString4(_corpusData));
            System.out.println("WordsChannelsGenerator.setEOSSymbols: problem! see log file");
            System.exit(0);
        }
        int minTime = ((Integer) minTimeEntry.getKey()).intValue();
        int T = channels.length;

        // Example: T=12 and minTime=7 give 6, which must not exceed MAX_EOS_SYMBOLS.
        if( T - minTime + 1 > MAX_EOS_SYMBOLS )
        {
            throw new EOSSymbolsNumberException(T, minTime );
        }

        int EOSContinuationTagIndex = _firstEOSTagIndex;
        int EOSContinuationWordIndex = _firstEOSWordIndex;
        PatternKey EOSPatternKey = _corpusData.getEOSPatternKey();

        Relatives relatives;
        int EOSStartEntryPossition;

        //set first EOS after the end of sentence
        relatives = (Relatives) minTimeEntry.getValue();
        EOSStartEntryPossition = -1;
        // The earliest ending is handled first: with T=12 and minTime=7, the start sits at step 8
        // with order 3, followed by continuations at 9, 10 and 11.
        int EOSOrder = getEOSOrder( T-1, minTime+1 );
        // EOS emissions carry log-probabilities of 0, that is probability 1.
        double prob=0, unifprob=0;
        int EOSContinuationPosition = setEmission( channels, minTime+1, _firstEOSWordIndex+EOSOrder, relatives, EOSPatternKey,
                lastTokenOrder+1, 1, _firstEOSTagIndex+EOSOrder, prob, unifprob, false, true, true, false, EOSOrder*(-1));

        // set pairs of EOS symbols
        for(int t=minTime+2; t<T; t++)
        {
            // continue processing of the EOS
            EOSContinuationPosition = setEmission( channels, t, EOSContinuationWordIndex, EOSContinuationPosition, EOSPatternKey,
                    lastTokenOrder+1, 1, EOSContinuationTagIndex, prob, unifprob, false, true, true, false, EOSOrder*(-1));
            // A start placed at t-1 in the previous pass is also joined to this continuation, both
            // as an extra predecessor and through its forward link.
            if( EOSStartEntryPossition != -1 )
            {
                channels[t].getEmission(EOSContinuationPosition).addPrev(EOSStartEntryPossition);
                addRelatives( channels, t, EOSContinuationPosition, EOSStartEntryPossition );
            }

            // check end point at previous time
            relatives = lastTokenEndPositions.getPositions(t-1);
            // If the last token also ends at t-1, a new EOS start at t takes those emissions as
            // predecessors; with T=12 and an end at 9, the start at 10 has order 1 and feeds the
            // continuation at 11.
            if( relatives != null )
            {
                // EOS start
                EOSOrder = getEOSOrder( T-1, t);
                EOSStartEntryPossition = setEmission(channels, t, _firstEOSWordIndex+EOSOrder, relatives, EOSPatternKey,
                        lastTokenOrder+1, 1, _firstEOSTagIndex+EOSOrder, prob, unifprob, false, true, true, false, EOSOrder*(-1));
            } else
            {
                EOSStartEntryPossition = -1;
            }
        }
    }

    /**
     * Number of time steps after currTime up to lastTime, e.g. 11 and 8 give 3.
     */
    int getEOSOrder(int lastTime, int currTime)
    {
        return lastTime - currTime;
    }

    private int getWordIndex(AnalProb analProb) throws ArrayNotInitializedException, WrongIndexException, UnknownWordException
    {
        return getWordIndex(analProb.getAnal().getWordStr());
    }

    /**
     * Only the affix string is looked up in the corpus word index.
     */
    private int getWordIndex(AffixInterface affix, int type) throws UnknownWordException
    {
        return getWordIndex(affix.getStr());
    }

    private int getWordIndex(String word) throws UnknownWordException
    {
        return _corpusData.getWordIndex(word);
    }

    /**
     * Chained form, where the emission has the single predecessor prev at time-1; it returns the
     * index channels[time] assigned, which callers pass on as prev for the next step.
     */
    private int setEmission( Channel[] channels, int time, int symbol, int prev,
            PatternKey patternKey, int order, int position, int tag,
            double prob, double unifprob, boolean bPatterned, boolean bEndOfToken, boolean bBeginOfToken, boolean bFollowedBySuffix, long tokenBitmask ) throws WrongTokensTagIndexMapException, UnknownExtractionStatusException
    {
        int curr = channels[time].setEmission(
                new EmissionKey( symbol, patternKey, order, position, tag, bPatterned, tokenBitmask ), prev, prob, unifprob, bEndOfToken, bBeginOfToken, bFollowedBySuffix);
        addRelatives( channels, time, curr, prev);
        return curr;
    }

    /**
     * Fan-in form, used for the first emission of a token and for EOS starts, where all indexes in
     * predecessorsIndexes at time-1 become predecessors.
     */
    private int setEmission(Channel[] channels, int time, int symbol, Relatives predecessorsIndexes,
            PatternKey patternKey, int order, int position, int tag,
            double prob, double unifprob, boolean bPatterned, boolean bEndOfToken, boolean bBeginOfToken, boolean bFollowedBySuffix, long tokenBitmask ) throws WrongTokensTagIndexMapException, UnknownExtractionStatusException
    {
        int curr = channels[time].setEmission(
                new EmissionKey( symbol, patternKey, order, position, tag, bPatterned, tokenBitmask ),
                predecessorsIndexes, prob, unifprob, bEndOfToken, bBeginOfToken, bFollowedBySuffix);
        addRelatives(channels, time, curr, predecessorsIndexes);
        return curr;
    }

    /**
     * Records the forward link from emission prev in channel t-1 to curr.
     */
    private void addRelatives(Channel[] channels, int t, int curr, int prev)
    {
        if(t>0) { // t==0 corresponds to the first emission, so, there is no predecessors
            channels[t-1].getEmission(prev).addNext(curr);
        }
    }

    /**
     * Null predecessors, as on the first token, also skip linking.
     */
    private void addRelatives(Channel[] channels, int t, int curr, Relatives predecessorsIndexes)
    {
        if(t>0 && predecessorsIndexes != null) { // t==0 corresponds to the first emission, so, there is no predecessors
            for(int i=0; i<predecessorsIndexes.size(); i++)
                channels[t-1].getEmission(predecessorsIndexes.getRelativeIndex(i)).addNext(curr);
        }
    }

}
