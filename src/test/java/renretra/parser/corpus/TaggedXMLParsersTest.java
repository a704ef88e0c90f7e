/*
 * Parses the corpus written by TaggedXMLCorpus back with TaggedXMLSentenceParser and
 * TaggedScoredXMLSentenceParser. Segments, selection and nesting must survive, and stored
 * probabilities survive only with the scored parser. A hand-written one-token XML is then passed
 * through CompactCorpusBasedTaggedXMLSentenceParser in words, semi-word and tokens mode, to check
 * what each mode registers in CompactCorpusData.
 */
package renretra.parser.corpus;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Bitmask;

public class TaggedXMLParsersTest {

	/**
	 * A class rule, so one temporary folder serves every test of the class.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();

	static List<Sentence> parse(SentenceParser parser, File file) throws Exception {
		// try-with-resources closes the file even when parsing throws.
		try (InputStream in = new FileInputStream(file)) {
			return parser.parse(in);
		}
	}

	static List<Double> probs(Token token) {
		List<Double> ret = new ArrayList<Double>();
		for (AnalProb analProb : token.getAnals())
			ret.add(analProb.getProb());
		return ret;
	}

	// what Sentence.toXML writes comes back: segments, selection, nesting; scores only when scored
	@Test
	public void testRoundTrip() throws Exception {
		File dir = TaggedXMLCorpus.write(_tmp.newFolder());
		List<Sentence> sentences = parse(new TaggedXMLSentenceParser(false), new File(dir, "1.xml"));
		assertEquals(2, sentences.size());
		assertEquals("לא איכפת לו", sentences.get(0).toString());
		// לו parses back with ל as its word and ו as its suffix, carrying the pronominal suffix
		// bits TaggedXMLCorpus wrote.
		AnalProb lo = sentences.get(0).getToken(2).getAnals().iterator().next();
		assertEquals("ל", lo.getAnal().getWordStr());
		assertEquals("ו", lo.getAnal().getSuffix().getStr());
		assertEquals(TaggedXMLCorpus.SUF_MS3, lo.getAnal().getSuffix().getBitmask());
		assertEquals("ל", lo.getAnal().getLemma().getStr());
		Sentence s2 = sentences.get(1);
		assertEquals(Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE, s2.getToken(0).getAnals().iterator().next().getAnal().getPrefixes().get(0).getBitmask());
		Token ochel = s2.getToken(1);
		assertEquals(TaggedXMLCorpus.PART, ochel.getSelectedAnal().getTag().getBitmask());
		// This parser ignores the stored 0.75 and 0.25: the two analyses get 0.5 each, and the
		// selected analysis scores 0.
		assertEquals("[0.5, 0.5]", probs(ochel).toString());
		assertEquals(0.0, ochel.getSelectedAnal().getScore(), 0);
		assertFalse(s2.getToken(2).hasAnals());

		// The scored parser keeps the written probabilities, and here !! gets the unknown analysis
		// instead of none.
		s2 = parse(new TaggedScoredXMLSentenceParser(true, false), new File(dir, "1.xml")).get(1);
		assertEquals("[0.75, 0.25]", probs(s2.getToken(1)).toString());
		assertEquals(0.75, s2.getToken(1).getSelectedAnal().getScore(), 0);
		assertTrue(s2.getToken(2).hasBitmask(Bitmask.BASEFORM_POS_UNKNOWN));

		// In sub/2.xml the note element is passed over, and each of the two articles yields one
		// sentence.
		sentences = parse(new TaggedXMLSentenceParser(false, false, false, false), new File(dir, "sub/2.xml"));
		assertEquals(2, sentences.size());
		assertEquals(TaggedXMLCorpus.VERB, sentences.get(1).getToken(0).getSelectedAnal().getTag().getBitmask());
	}

	/**
	 * One token, והילד, with a noun analysis whose conjunction and definite-article prefixes are
	 * listed as separate prefix elements.
	 */
	static final String XML = "<corpus><sentence><token surface=\"והילד\"><analysis tag=\"" + (TaggedXMLCorpus.NOUN | Bitmask.PREFIX_FUNCTION_CONJUNCTION
		| Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) + "\" lemma=\"ילד\" base=\"ילד\"><prefix surface=\"ו\" tag=\"" + Bitmask.PREFIX_FUNCTION_CONJUNCTION
		+ "\"/><prefix surface=\"ה\" tag=\"" + Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE + "\"/></analysis></token></sentence></corpus>";

	/**
	 * Set by bind() so that a test can inspect the parsed token after the data object is returned.
	 */
	static Token _token;

	static CompactCorpusData bind(boolean bWords, boolean bSemiWord) throws Exception {
		CompactCorpusData data = new CompactCorpusData(false);
		// x is registered first, so every word the parse adds gets index 1 or more; the expected
		// word counts include x.
		data.addWord("x");
		_token = new CompactCorpusBasedTaggedXMLSentenceParser(false, data, bWords, null, null, bSemiWord, false, false)
			.parse(new ByteArrayInputStream(XML.getBytes("UTF-8"))).get(0).getToken(0);
		assertTrue(data.isChanged());
		return data;
	}

	// the compact-corpus-based parser registers the units the channels generators look up, and in
	// tokens mode sets their indexes on the token and its analyses
	@Test
	public void testCompactBinding() throws Exception {
		// Words mode registers ו, ה and ילד beside x, four words in all.
		CompactCorpusData data = bind(true, false);
		data.getWordIndex("ו");
		data.getWordIndex("ה");
		data.getWordIndex("ילד");
		data.getTagIndex(Bitmask.PREFIX_FUNCTION_CONJUNCTION);
		data.getTagIndex(TaggedXMLCorpus.NOUN);
		assertEquals(4, data.getWordsSize());
		// Semi-word mode merges the prefixes into ו^ה with the OR of both prefix tags, so only ו^ה
		// and ילד join x.
		data = bind(true, true);
		data.getWordIndex("ו^ה");
		data.getTagIndex(Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE);
		assertEquals(3, data.getWordsSize());
		// Tokens mode registers the whole surface והילד at index 1 after x. The token carries that
		// index, and its analysis carries the index of its full tag.
		data = bind(false, false);
		assertEquals(1, data.getWordIndex("והילד"));
		assertEquals(1, _token.getIndex());
		assertEquals(data.getTagIndex(TaggedXMLCorpus.NOUN | Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE),
			_token.getAnals().iterator().next().getTagIndex());
		assertEquals(2, data.getWordsSize());
	}
}
