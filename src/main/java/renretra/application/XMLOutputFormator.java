/*
 * The XML output format (Defs.TAGGER_OUTPUT_FORMAT_XML): the tagged XML layout between Defs'
 * XML_FILE_HEAD and XML_FILE_TAIL. Each sentence is written with all its analyses, the one the
 * tagger picked marked selected="true".
 */
package renretra.application;

import renretra.channels.Path;
import renretra.corpus.Sentence;
import renretra.util.Mute;

class XMLOutputFormator implements OutputFormatorInterface {

	protected TaggingSetterInterface _taggingSetter;

	XMLOutputFormator(TaggingSetterInterface taggingSetter) {
		_taggingSetter = taggingSetter;
	}

	public String getFileHead() {
		return Defs.XML_FILE_HEAD;
	}

	public String getFileTail() {
		return Defs.XML_FILE_TAIL;
	}

	public String formatSentenceTagging(Sentence sentence, Path path, int sentenceOrder, int tokenOrder, Mute<Integer> pos, Tagger tagger) throws Exception {
		_taggingSetter.setSentenceTagging(sentence, path, tagger);
		return sentence.toXML(sentenceOrder, false);
	}
}
