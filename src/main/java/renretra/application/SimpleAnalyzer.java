/*
 * Analyses raw text with the morphological analyser (lexicon.analyse.XMLMorphAnalyzer) over the
 * data files of a home directory: dinflections.data, dprefixes.data and gimatria.data. The text is
 * split at white space, and punctuation (.,;:!?"()) at the start or end of a word becomes tokens
 * of its own, glued to the word. A sentence ends after a ".", "?" or "!" token, unless the whole
 * text is to be one sentence. The result is tagged XML (Defs.XML_FILE_HEAD, the sentences, the
 * tail); a token the analyser does not know has no analyses.
 */
package renretra.application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import lexicon.analyse.XMLMorphAnalyzer;
import renretra.corpus.Sentence;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.util.Dir;

public class SimpleAnalyzer
{
	protected static final String PUNCTUATION = ".,;:!?\"()";

	protected XMLMorphAnalyzer _analyzer;
	protected SentenceParser _tokenParser = new TaggedXMLSentenceParser(false);

	public SimpleAnalyzer() throws Exception
	{
		this(Dir.TAGGER_HOMEDIR);
	}

	public SimpleAnalyzer(String homeDir) throws Exception
	{
		XMLMorphAnalyzer.dataLoad(new File(homeDir, "dinflections.data").getPath(), new File(homeDir, "dprefixes.data").getPath(),
				new File(homeDir, "gimatria.data").getPath());
		_analyzer = new XMLMorphAnalyzer();
	}

	//////////////////////////////////////////////////////////////////////
	public String analyze(String text) throws Exception
	{
		return analyze(text, false);
	}

	/**
	 * bOneSentence: the whole text is one sentence.
	 */
	public String analyze(String text, boolean bOneSentence) throws Exception
	{
		StringBuilder ret = new StringBuilder(Defs.XML_FILE_HEAD);
		List<Sentence> sentences = getSentences(text, bOneSentence);
		for (int i = 0; i < sentences.size(); i++)
			ret.append(sentences.get(i).toXML(i + 1, false));
		return ret.append(Defs.XML_FILE_TAIL).toString();
	}

	/**
	 * The text is read as UTF-8.
	 */
	public String analyze(InputStream in, boolean bOneSentence) throws Exception
	{
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return analyze(text, bOneSentence);
	}

	/**
	 * The sentences of the text, analysed and read back by the given parser.
	 */
	public List<Sentence> getAnalyzedSentences(String text, SentenceParser parser) throws Exception
	{
		return parser.parse(new ByteArrayInputStream(analyze(text).getBytes("UTF-8")));
	}

	//////////////////////////////////////////////////////////////////////
	protected List<Sentence> getSentences(String text, boolean bOneSentence) throws Exception
	{
		List<Sentence> ret = new ArrayList<Sentence>();
		List<String> tokens = new ArrayList<String>();
		List<Boolean> glued = new ArrayList<Boolean>();
		StringTokenizer st = new StringTokenizer(text);
		while (st.hasMoreTokens())
		{
			String word = st.nextToken();
			int start = 0, end = word.length();
			while (start < end && PUNCTUATION.indexOf(word.charAt(start)) >= 0)
				start++;
			while (end > start && PUNCTUATION.indexOf(word.charAt(end - 1)) >= 0)
				end--;
			for (int i = 0; i < word.length(); i = (i == start && end > start ? end : i + 1))
			{
				String token = (i == start && end > start) ? word.substring(start, end) : word.substring(i, i + 1);
				tokens.add(token);
				glued.add(i > 0);
				if (!bOneSentence && (token.equals(".") || token.equals("?") || token.equals("!")))
				{
					ret.add(analyzeSentence(tokens, glued));
					tokens.clear();
					glued.clear();
				}
			}
		}
		if (!tokens.isEmpty())
			ret.add(analyzeSentence(tokens, glued));
		return ret;
	}

	protected Sentence analyzeSentence(List<String> tokens, List<Boolean> glued) throws Exception
	{
		StringWriter xml = new StringWriter();
		PrintWriter out = new PrintWriter(xml);
		out.println("<corpus><sentence>");
		for (String token : tokens)
			_analyzer.analyzeSingleToken(out, token);
		out.println("</sentence></corpus>");
		out.flush();
		Sentence analyzed = _tokenParser.parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8"))).get(0);
		Sentence sentence = new Sentence();
		for (int i = 0; i < analyzed.size(); i++)
			sentence.addToken(analyzed.getToken(i), glued.get(i));
		return sentence;
	}
};
