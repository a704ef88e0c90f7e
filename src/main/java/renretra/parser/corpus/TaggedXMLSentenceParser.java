/*
 * Reads the sentences of a tagged XML stream (the layout XMLParser reads): every token with all
 * its analyses, each with probability 1/n, and the selected analysis marked. The flags follow
 * the compact-corpus-based parsers; bSemiWord, bResetAnals and the last flag have no effect
 * without a compact corpus data.
 */
package renretra.parser.corpus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.Sentence;
import renretra.parser.XMLParser;

public class TaggedXMLSentenceParser extends XMLParser implements SentenceParser
{
	private List<Sentence> _sentences;

	public TaggedXMLSentenceParser(boolean bDefaultUnknownMode)
	{
		super(bDefaultUnknownMode);
	}

	public TaggedXMLSentenceParser(boolean bDefaultUnknownMode, boolean bSemiWord, boolean bResetAnals, boolean bLast)
	{
		super(bDefaultUnknownMode);
	}

	public List<Sentence> parse(InputStream in) throws SAXException, ParserConfigurationException
	{
		_sentences = new ArrayList<Sentence>();
		parseStream(in);
		return _sentences;
	}

	@Override
	protected void handleSentence(Sentence sentence)
	{
		_sentences.add(sentence);
	}
}
