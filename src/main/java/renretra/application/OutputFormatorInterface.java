/*
 * Renders a tagger's output: the text that opens and closes each output file, and one tagged
 * sentence. formatSentenceTagging first applies the decoded path to the sentence's tokens.
 * sentenceOrder and tokenOrder number the sentence and its first token within the output file, and
 * pos is a running position a formator may advance across the sentences of a file.
 */
package renretra.application;

import renretra.channels.Path;
import renretra.corpus.Sentence;
import renretra.util.Mute;

interface OutputFormatorInterface {
	public String getFileHead();
	public String getFileTail();
	public String formatSentenceTagging(Sentence sentence, Path path, int sentenceOrder, int tokenOrder, Mute<Integer> pos, Tagger tagger) throws Exception;
}
