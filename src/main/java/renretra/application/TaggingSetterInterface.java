/*
 * Contract for applying a tagging path's analyses to a sentence's tokens.
 */
package renretra.application;

import renretra.channels.Path;
import renretra.corpus.Sentence;

interface TaggingSetterInterface {
	public void setSentenceTagging(Sentence sentence, Path path, NewTagger newTagger) throws Exception;
}
