/*
 * Reads the compact corpus format: one token a line, a blank line between sentences. A line is
 *   token [bitmask[:prob] ...]
 * one analysis per bitmask (decimal long); the probabilities are 1/n when not given. Each
 * analysis is segmented by its bitmask (PatternKey.getPatternKey): one letter from the token's
 * start per prefix bit (in PREFIX_ORDER, each prefix tagged with its bit), then the base, then a
 * suffix (the last letter) tagged with the suffix bits. The lemma is the base.
 * Flags: charset of the input (null: UTF-8); bHeb: Hebrew script, otherwise the token string is
 * turned to the one-letter Latin scheme (Convertor.toLatin; the surface string stays);
 * bDefaultUnknownMode: a token line without analyses gets one unknown analysis
 * (BASEFORM_POS_UNKNOWN), otherwise none; bUnif: probabilities 1/n even when given; bPosOnly:
 * the base features are cut to the POS (prefix and suffix bits are kept).
 */
package renretra.parser.corpus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

import renretra.corpus.Anal;
import renretra.corpus.Lemma;
import renretra.corpus.PatternKey;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.util.Bitmask;
import renretra.util.Convertor;

public class EasySentenceParser implements SentenceParser {
	public static final long[] PREFIX_ORDER = { Bitmask.PREFIX_FUNCTION_CONJUNCTION, Bitmask.PREFIX_FUNCTION_INTERROGATIVE,
		Bitmask.PREFIX_FUNCTION_RELATIVIZER, Bitmask.PREFIX_FUNCTION_SUBORDINATINGCONJUNCTION,
		Bitmask.PREFIX_FUNCTION_TEMPORALSUBCONJ, Bitmask.PREFIX_FUNCTION_ADVERB, Bitmask.PREFIX_FUNCTION_PREPOSITION,
		Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE };

	protected String _charset;
	protected boolean _bHeb;
	protected boolean _bDefaultUnknownMode;
	protected boolean _bUnif;
	protected boolean _bPosOnly;

	public EasySentenceParser(String charset) {
		this(charset, true);
	}

	public EasySentenceParser(String charset, boolean bHeb) {
		this(charset, bHeb, false, false, false);
	}

	public EasySentenceParser(String charset, boolean bHeb, boolean bDefaultUnknownMode, boolean bUnif, boolean bPosOnly) {
		_charset = charset == null ? "UTF-8" : charset;
		_bHeb = bHeb;
		_bDefaultUnknownMode = bDefaultUnknownMode;
		_bUnif = bUnif;
		_bPosOnly = bPosOnly;
	}

	public List<Sentence> parse(InputStream in) throws SAXException {
		List<Sentence> sentences = new ArrayList<Sentence>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, _charset));
			Sentence sentence = new Sentence();
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty()) {
					if (sentence.size() > 0)
						sentences.add(sentence);
					sentence = new Sentence();
					continue;
				}
				Token token = parseToken(line);
				handleToken(token);
				sentence.addToken(token, false);
			}
			if (sentence.size() > 0)
				sentences.add(sentence);
		} catch (IOException e) {
			throw new SAXException(e);
		}
		return sentences;
	}

	protected Token parseToken(String line) {
		StringTokenizer st = new StringTokenizer(line);
		String origStr = st.nextToken();
		Token token = new Token(_bHeb ? origStr : Convertor.toLatin(origStr), origStr);
		List<String> fields = new ArrayList<String>();
		while (st.hasMoreTokens())
			fields.add(st.nextToken());
		if (fields.isEmpty() && _bDefaultUnknownMode)
			fields.add(String.valueOf(Bitmask.BASEFORM_POS_UNKNOWN));
		for (String field : fields) {
			int i = field.indexOf(':');
			long bitmask = Long.parseLong(i < 0 ? field : field.substring(0, i));
			double prob = (i < 0 || _bUnif) ? 1.0 / fields.size() : Double.parseDouble(field.substring(i + 1));
			token.addAnal(getAnal(token.getStr(), bitmask), prob);
		}
		return token;
	}

	protected Anal getAnal(String str, long bitmask) {
		if (_bPosOnly)
			bitmask &= ~(Bitmask.BASEFORM_MASK & ~Bitmask.BASEFORM_POS);
		int pre = Math.min(PatternKey.getPatternKey(bitmask)._pre, str.length());
		int sufLen = (bitmask & Bitmask.SUFFIX_MASK) != 0 ? Math.min(1, str.length() - pre) : 0;
		String base = str.substring(pre, str.length() - sufLen);
		Anal anal = new Anal(str, bitmask, new Lemma(base, base), base);
		int i = 0;
		for (long prefix : PREFIX_ORDER)
			if ((bitmask & prefix) != 0 && i < pre)
				anal.addPrefix(str.substring(i, ++i), prefix);
		if ((bitmask & Bitmask.SUFFIX_MASK) != 0)
			anal.setSuffix(str.substring(str.length() - sufLen), bitmask & Bitmask.SUFFIX_MASK);
		return anal;
	}

	/**
	 * Called on each token read, before it is added to its sentence.
	 */
	protected void handleToken(Token token) {
	}
}
