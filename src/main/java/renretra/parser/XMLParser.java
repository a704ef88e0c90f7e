/*
 * Reads the project's tagged XML layout (<sentence>, <token surface>, <analysis tag lemma base
 * [dotted] [score] [selected]>, <prefix>/<suffix> surface tag) with the JDK SAX parser, wherever the
 * sentences sit under <corpus>, and hands each complete sentence to handleSentence. Unknown
 * elements and attributes are ignored. A directory is read file by file (FileTree).
 */
package renretra.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.Lemma;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.util.Bitmask;
import renretra.util.Logger;

public abstract class XMLParser extends DefaultHandler
{
	/**
	 * A token without analyses gets one unknown analysis (its string as base word).
	 */
	protected boolean _bDefaultUnknownMode;
	/**
	 * Each analysis keeps its score attribute, which is also its probability.
	 */
	protected boolean _bScored = false;

	private Sentence _sentence;
	private Token _token;
	private Anal _anal;
	private boolean _bSelected;
	private double _score;

	public XMLParser(boolean bDefaultUnknownMode)
	{
		_bDefaultUnknownMode = bDefaultUnknownMode;
	}

	public void parse(File fileOrDir) throws SAXException, ParserConfigurationException, IOException
	{
		for (File file : FileTree.files(fileOrDir))
		{
			Logger.logln("Parsing " + file);
			InputStream in = new FileInputStream(file);
			try {
				parseStream(in);
			} finally {
				in.close();
			}
		}
	}

	protected void parseStream(InputStream in) throws SAXException, ParserConfigurationException
	{
		_sentence = null;
		_token = null;
		_anal = null;
		parse(in, this);
	}

	/**
	 * Runs the JDK SAX parser over the stream with the handler; an IOException is passed up
	 * wrapped in a SAXException.
	 */
	public static void parse(InputStream in, DefaultHandler handler) throws SAXException, ParserConfigurationException
	{
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	protected abstract void handleSentence(Sentence sentence) throws SAXException;

	/**
	 * Called once the token's analyses are all read, before it joins its sentence.
	 */
	protected void handleToken(Token token) throws SAXException
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
	{
		if (qName.equals("sentence"))
			_sentence = new Sentence();
		else if (qName.equals("token") && _sentence != null)
			_token = new Token(value(atts, "surface"));
		else if (qName.equals("analysis") && _token != null)
		{
			_anal = new Anal(_token.getStr(), number(atts, "tag"), new Lemma(value(atts, "lemma"), atts.getValue("dotted")), value(atts, "base"));
			_bSelected = "true".equals(atts.getValue("selected"));
			_score = -1;
			if (_bScored && atts.getValue("score") != null)
			{
				_score = Double.parseDouble(atts.getValue("score"));
				_anal.setScore(_score);
			}
		}
		else if ((qName.equals("prefix") || qName.equals("suffix")) && _anal != null)
		{
			if (qName.equals("prefix"))
				_anal.addPrefix(value(atts, "surface"), number(atts, "tag"));
			else
				_anal.setSuffix(value(atts, "surface"), number(atts, "tag"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (qName.equals("analysis") && _anal != null)
		{
			_token.addAnal(_anal, _score);
			if (_bSelected)
				_token.setSelectedAnal(_anal);
			_anal = null;
		}
		else if (qName.equals("token") && _token != null)
		{
			if (!_token.hasAnals() && _bDefaultUnknownMode)
				_token.addAnal(new Anal(_token.getStr(), Bitmask.BASEFORM_POS_UNKNOWN, new Lemma("", null), _token.getStr()), 1);
			// read scores stay as the probabilities; otherwise, and when no score is given, 1/n
			boolean bUniform = !_bScored;
			for (AnalProb analProb : _token.getAnals())
				bUniform |= analProb.getProb() < 0;
			if (bUniform)
				_token.uniformAnalDist();
			handleToken(_token);
			_sentence.addToken(_token, false);
			_token = null;
		}
		else if (qName.equals("sentence") && _sentence != null)
		{
			handleSentence(_sentence);
			_sentence = null;
		}
	}

	private long number(Attributes atts, String name) throws SAXException
	{
		try {
			return Long.parseLong(value(atts, name).trim());
		} catch (NumberFormatException e) {
			throw new SAXException("Bad " + name + " in token " + _token.getStr() + ": " + e.getMessage());
		}
	}

	private static String value(Attributes atts, String name)
	{
		String value = atts.getValue(name);
		return value == null ? "" : value;
	}
}
