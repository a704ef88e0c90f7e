/*
 * Reads plain text, one sentence a line and tokens separated by white space; blank lines are
 * skipped. Hebrew text (bHebFormat) is read as CP1255, other text as UTF-8. Each token string is
 * analyzed by the morphological analyzer.
 */
package renretra.parser.corpus.morph;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

import renretra.corpus.Sentence;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.corpus.morph.TokenAnalysisException;
import renretra.parser.corpus.SentenceParser;

public class LinesSentenceParser implements SentenceParser {
	protected boolean _bDefaultUnknownMode;
	protected MorphAnalyzerInterface _morphAnalyzer;
	protected boolean _bHebFormat;

	public LinesSentenceParser(boolean bDefaultUnknownMode, MorphAnalyzerInterface morphAnalyzer, boolean bHebFormat) {
		_bDefaultUnknownMode = bDefaultUnknownMode;
		_morphAnalyzer = morphAnalyzer;
		_bHebFormat = bHebFormat;
	}

	public List<Sentence> parse(InputStream in) throws SAXException {
		List<Sentence> sentences = new ArrayList<Sentence>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, _bHebFormat ? "CP1255" : "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				Sentence sentence = new Sentence();
				for (String str : line.trim().split("\\s+"))
					sentence.addToken(_morphAnalyzer.analyze(str, _bDefaultUnknownMode), false);
				sentences.add(sentence);
			}
		} catch (IOException e) {
			throw new SAXException(e);
		} catch (TokenAnalysisException e) {
			throw new SAXException(e.toString());
		}
		return sentences;
	}
}
