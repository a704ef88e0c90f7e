/*
 * Walks the sentences a SentenceParser reads from one input stream and turns each into channels
 * with a ChannelsGenerator. Parse failures are logged and end the walk.
 */
package renretra.channels;

import java.io.InputStream;

import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.Sentence;
import renretra.corpus.UnknownExtractionStatusException;
import renretra.corpus.UnknownTagException;
import renretra.corpus.UnknownWordException;
import renretra.corpus.WrongIndexException;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.util.Logger;

public class EmissionsExtractor implements EmissionsIterator
{
    protected SentenceExtractor _sentenceExtractor;
    protected ChannelsGenerator _channelsGenerator;
    protected boolean _bStarted;

    public EmissionsExtractor(InputStream in, ChannelsGenerator channelsGenerator, SentenceParser sentenceParser)
    {
        this(new SentenceExtractor(in, sentenceParser), channelsGenerator);
    }

    protected EmissionsExtractor(SentenceExtractor sentenceExtractor, ChannelsGenerator channelsGenerator)
    {
        _sentenceExtractor = sentenceExtractor;
        _channelsGenerator = channelsGenerator;
    }

    public void begin()
    {
        try
        {
            _sentenceExtractor.begin();
            _bStarted = true;
        }
        catch (Exception e)
        {
            Logger.logln("EmissionsExtractor.begin: " + e);
            _bStarted = false;
        }
    }

    public boolean hasNext()
    {
        try
        {
            return _bStarted && _sentenceExtractor.hasNext();
        }
        catch (Exception e)
        {
            Logger.logln("EmissionsExtractor.hasNext: " + e);
            return false;
        }
    }

    /**
     * The next sentence, or null past the last one.
     */
    public Sentence nextSentence()
    {
        if (!hasNext())
            return null;
        try
        {
            return _sentenceExtractor.next();
        }
        catch (Exception e)
        {
            Logger.logln("EmissionsExtractor.nextSentence: " + e);
            return null;
        }
    }

    /**
     * The channels of the next sentence (null past the last one).
     */
    public Channels next() throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException
    {
        return next(nextSentence());
    }

    /**
     * The channels of a sentence already taken by nextSentence.
     */
    public Channels next(Sentence sentence) throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException
    {
        return _channelsGenerator.generateChannels(sentence);
    }
}
