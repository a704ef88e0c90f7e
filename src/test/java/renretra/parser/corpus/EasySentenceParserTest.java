/*
 * Drives EasySentenceParser and its compact-corpus subclass over a small CP1255 text. Each line is
 * a token followed by optional bitmask:probability pairs, and a whitespace-only line ends a
 * sentence. The first tests check how each bitmask splits the token into prefixes, word and
 * suffix, and how probabilities are kept or made uniform. Other flags reduce tags to part of
 * speech or give Latin strings. FileBasedSentenceExtractor and SentenceExtractor are checked for
 * file order, for restarting through begin() and for filtering. The compact parser is checked for
 * the words and tags it registers in CompactCorpusData.
 */
package renretra.parser.corpus;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.prob.CompactCorpusBasedEasySentenceParser;
import renretra.util.Bitmask;

public class EasySentenceParserTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static final long NOUN = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINE;
	static final long SUF = Bitmask.SUFFIX_FUNCTION_POSSESSIVE | Bitmask.SUFFIX_PERSON_3;
	static final long FULL = Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE | Bitmask.PREFIX_FUNCTION_CONJUNCTION | NOUN | SUF;
	/**
	 * The first token has two analyses: the fully segmented one at 0.25 and the bare noun at 0.75.
	 * אבג has no bitmask, the line holding a single space closes the first sentence, and ד forms
	 * the second.
	 */
	static final String TEXT = "והספרו " + FULL + ":0.25 " + NOUN + ":0.75\nאבג\n \nד 1\n";

	static List<Sentence> parse(SentenceParser parser, String text) throws Exception {
		// The text is encoded in CP1255 to match the charset each parser is given.
		return parser.parse(new ByteArrayInputStream(text.getBytes("CP1255")));
	}

	static List<AnalProb> anals(Token token) {
		return new ArrayList<AnalProb>(token.getAnals());
	}

	@Test
	public void linesAreSegmentedByTheirBitmasks() throws Exception {
		List<Sentence> sentences = parse(new EasySentenceParser("CP1255", true, true, false, false), TEXT);
		assertEquals(2, sentences.size());
		// The single-space line splits the text into two sentences, so ד is alone in the second.
		assertEquals("ד", sentences.get(1).toString());
		Token token = sentences.get(0).getToken(0);
		List<AnalProb> anals = anals(token);
		Anal anal = anals.get(0).getAnal();
		assertEquals(0.25, anals.get(0).getProb(), 1e-9);
		assertEquals(FULL, anal.getTag().getBitmask());
		// Prefixes come out in surface order, each with its own prefix-function bit; the rest
		// splits into the word ספר and the suffix ו, which carries the SUF bits.
		assertEquals("[ו:" + Bitmask.PREFIX_FUNCTION_CONJUNCTION + ", ה:" + Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE + "]", anal.getPrefixes().toString());
		assertEquals("ספר", anal.getWordStr());
		assertEquals("ו:" + SUF, anal.getSuffix().toString());
		anal = anals.get(1).getAnal();
		assertEquals(0.75, anals.get(1).getProb(), 1e-9);
		// The plain noun bitmask has no prefix or suffix bits, so this analysis keeps the whole
		// string as its word.
		assertTrue(!anal.hasPrefix() && !anal.hasSuffix() && anal.getWordStr().equals("והספרו"));
		// a line without bitmask gets the unknown analysis in default unknown mode, else none
		assertTrue(sentences.get(0).getToken(1).hasBitmask(Bitmask.BASEFORM_POS_UNKNOWN));
		// The single-argument constructor leaves the bitmask-less אבג without any analysis.
		assertFalse(parse(new EasySentenceParser("CP1255"), TEXT).get(0).getToken(1).hasAnals());
	}

	@Test
	public void flagsSetUniformProbabilitiesPosOnlyAndLatinStrings() throws Exception {
		Token token = parse(new EasySentenceParser("CP1255", false, false, true, true), TEXT).get(0).getToken(0);
		// The token string is transliterated, while the original Hebrew is kept as the original
		// string.
		assertEquals("WHSPRW", token.getStr());
		assertEquals("והספרו", token.getOrigStr());
		List<AnalProb> anals = anals(token);
		// Both analyses get 0.5 instead of the written 0.25 and 0.75.
		assertEquals(0.5, anals.get(0).getProb(), 1e-9);
		// Part-of-speech-only mode clears the gender bits: FULL loses BASEFORM_GENDER and NOUN is
		// reduced to BASEFORM_POS_NOUN.
		assertEquals(FULL & ~Bitmask.BASEFORM_GENDER, anals.get(0).getAnal().getTag().getBitmask());
		assertEquals(Bitmask.BASEFORM_POS_NOUN, anals.get(1).getAnal().getTag().getBitmask());
		// With a null charset and no probabilities written, the two bitmasks of b share the mass
		// at 1/2 each.
		assertEquals(1.0 / 2, parse(new EasySentenceParser(null), "a 1\nb 1 2\n").get(0).getToken(1).getAnals().iterator().next().getProb(), 1e-9);
	}

	@Test
	public void fileExtractorWalksTheTreeRestartsAndFilters() throws Exception {
		// Tree under cc: a holds the single sentence "z w", and b/1 holds "x" and, after the blank
		// line, "y"; w and y have no bitmask.
		File dir = _tmp.newFolder("cc");
		new File(dir, "b").mkdir();
		Files.write(new File(dir, "b/1").toPath(), "x 1\n\ny\n".getBytes("UTF-8"));
		Files.write(new File(dir, "a").toPath(), "z 1\nw\n".getBytes("UTF-8"));
		for (boolean bFilter : new boolean[] { false, true }) {
			FileBasedSentenceExtractor extractor = new FileBasedSentenceExtractor(dir, new EasySentenceParser(null), bFilter);
			for (int pass = 0; pass < 2; pass++) {
				List<String> got = new ArrayList<String>();
				extractor.begin();
				while (extractor.hasNext())
					got.add(extractor.next() + "@" + extractor.getCurrentFile().getName());
				// a is read before b/1. With filtering, tokens without a bitmask are removed, so
				// "z w" becomes "z" and the sentence "y" disappears entirely. The second pass
				// shows that begin() restarts from the first file.
				assertEquals(bFilter ? "[z@a, x@1]" : "[z w@a, x@1, y@1]", got.toString());
			}
			// Once every file is read, next() returns null.
			assertNull(extractor.next());
		}
		// begin() also restarts an extractor built on a stream, so both passes read p and then q.
		SentenceExtractor extractor = new SentenceExtractor(new ByteArrayInputStream("p 1\n\nq 1\n".getBytes()), new EasySentenceParser(null));
		for (int pass = 0; pass < 2; pass++) {
			extractor.begin();
			assertEquals("p", extractor.next().toString());
			assertEquals("q", extractor.next().toString());
			assertFalse(extractor.hasNext());
		}
	}

	@Test
	public void compactParserRegistersTokensOrWords() throws Exception {
		CompactCorpusData tokens = new CompactCorpusData(false);
		// The last argument true registers whole tokens: והספרו, אבג and ד, three words in all.
		// The token's index and each analysis's tag index come from the same CompactCorpusData.
		Token token = parse(new CompactCorpusBasedEasySentenceParser(tokens, "CP1255", true, false, false, false, true), TEXT).get(0).getToken(0);
		assertEquals(3, tokens.getWordsSize());
		assertEquals(tokens.getWordIndex("והספרו"), token.getIndex());
		assertEquals(tokens.getTagIndex(FULL), anals(token).get(0).getTagIndex());
		assertEquals(tokens.getTagIndex(NOUN), anals(token).get(1).getTagIndex());
		CompactCorpusData words = new CompactCorpusData(false);
		// The last argument false registers segments instead: ו, ה and ספר from the full analysis,
		// the unsegmented והספרו from the noun analysis, and ד, five words in all, together with
		// the prefix, suffix and noun tags.
		parse(new CompactCorpusBasedEasySentenceParser(words, "CP1255", true, false, false, false, false), TEXT);
		for (String word : new String[] { "ו", "ה", "ספר", "והספרו", "ד" })
			words.getWordIndex(word);
		assertEquals(5, words.getWordsSize());
		words.getTagIndex(Bitmask.PREFIX_FUNCTION_CONJUNCTION);
		words.getTagIndex(Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE);
		words.getTagIndex(SUF);
		words.getTagIndex(NOUN);
		assertTrue(words.isChanged());
		CompactCorpusData semi = new CompactCorpusData(false);
		// The extra true flag joins the prefix chain into the single unit ו^ה, whose tag is the OR
		// of both prefix bits.
		parse(new CompactCorpusBasedEasySentenceParser(semi, "CP1255", true, false, false, false, false, true, false, false), TEXT);
		semi.getWordIndex("ו^ה");
		semi.getTagIndex(Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE);
	}
}
