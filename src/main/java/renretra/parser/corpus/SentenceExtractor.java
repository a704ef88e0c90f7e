/*
 * Iterates over the sentences a SentenceParser reads from one input stream. The stream is parsed
 * on the first begin(); a later begin() restarts at the first of the same sentences. next()
 * returns null past the last sentence.
 */
package renretra.parser.corpus;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.Sentence;

public class SentenceExtractor {
	protected InputStream _in;
	protected SentenceParser _parser;
	protected List<Sentence> _sentences;
	protected int _iSentence;

	public SentenceExtractor(InputStream in, SentenceParser parser) {
		_in = in;
		_parser = parser;
	}

	public void begin() throws SAXException, ParserConfigurationException {
		if (_sentences == null)
			_sentences = _parser.parse(_in);
		_iSentence = 0;
	}

	public boolean hasNext() throws SAXException, ParserConfigurationException {
		return _iSentence < _sentences.size();
	}

	public Sentence next() throws SAXException, ParserConfigurationException {
		return hasNext() ? _sentences.get(_iSentence++) : null;
	}
}
