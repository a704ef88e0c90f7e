/*
 * Reads tokenized XML: the tagged XML layout without analyses (<sentence> elements holding
 * <token surface=".."> elements, anywhere under <corpus>); each token string is analyzed by the
 * morphological analyzer.
 */
package renretra.parser.corpus.morph;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import renretra.corpus.Sentence;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.corpus.morph.TokenAnalysisException;
import renretra.parser.XMLParser;
import renretra.parser.corpus.SentenceParser;

/**
 * SAX handler that builds analyzed sentences from tokenized XML. parse clears the list and lets
 * XMLParser.parse drive the callbacks: a sentence start opens _sentence, each token element inside
 * it is analyzed from its surface attribute and appended, and the sentence end moves the sentence
 * to the list. State is kept between callbacks, so an instance parses one stream at a time.
 */
public class XMLSentenceParser extends DefaultHandler implements SentenceParser {
	protected boolean _bDefaultUnknownMode;
	protected MorphAnalyzerInterface _morphAnalyzer;
	protected List<Sentence> _sentences;
	protected Sentence _sentence;

	public XMLSentenceParser(boolean bDefaultUnknownMode, MorphAnalyzerInterface morphAnalyzer) {
		_bDefaultUnknownMode = bDefaultUnknownMode;
		_morphAnalyzer = morphAnalyzer;
	}

	public List<Sentence> parse(InputStream in) throws SAXException, ParserConfigurationException {
		_sentences = new ArrayList<Sentence>();
		// The callbacks fill _sentences during this call, so the list is complete when it returns.
		XMLParser.parse(in, this);
		return _sentences;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("sentence"))
			_sentence = new Sentence();
		else if (qName.equals("token") && _sentence != null) {
			try {
				_sentence.addToken(_morphAnalyzer.analyze(attributes.getValue("surface"), _bDefaultUnknownMode), false);
			} catch (TokenAnalysisException e) {
				// startElement may throw only SAXException, so the analysis failure is passed up
				// as one carrying just its text.
				throw new SAXException(e.toString());
			}
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("sentence")) {
			// A sentence with no tokens is still added, as an empty Sentence.
			_sentences.add(_sentence);
			_sentence = null;
		}
	}
}
