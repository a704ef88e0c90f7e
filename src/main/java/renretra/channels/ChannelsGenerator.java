/*
 * Turns a sentence into its channels (null for a null or empty sentence).
 */
package renretra.channels;

import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.Sentence;
import renretra.corpus.UnknownExtractionStatusException;
import renretra.corpus.UnknownTagException;
import renretra.corpus.UnknownWordException;
import renretra.corpus.WrongIndexException;

public interface ChannelsGenerator
{
    /**
     * EmissionsExtractor.next passes whatever nextSentence returned, which is null past the last
     * sentence or after a logged failure, so a null result there marks the end of the input rather
     * than an error.
     */
    public Channels generateChannels(Sentence sentence) throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException;
}
