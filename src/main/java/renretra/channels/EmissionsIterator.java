/*
 * Walks the sentences of an input, either as they were parsed (nextSentence) or as channels
 * (next). begin() starts (again) at the first sentence.
 */
package renretra.channels;

import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.Sentence;
import renretra.corpus.UnknownExtractionStatusException;
import renretra.corpus.UnknownTagException;
import renretra.corpus.UnknownWordException;
import renretra.corpus.WrongIndexException;

public interface EmissionsIterator
{
    public void begin();

    public boolean hasNext();

    public Channels next() throws UnknownSymbolException, ArrayNotInitializedException,
    WrongIndexException, WrongTokensTagIndexMapException, EOSSymbolsNumberException,
    UnknownExtractionStatusException, UnknownWordException, UnknownTagException, TooLongSentenceException;

    public Sentence nextSentence();
}
