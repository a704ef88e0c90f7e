/*
 * Round-trips corpus data through its text formats and checks analysis selection, XML output and
 * annotation parsing. token1 and sentence build a two-token sentence in memory: a noun token with
 * prefixes, a suffix and two scored analyses, then a dot. The compact test writes CorpusData's
 * compact form, reads it as CompactCorpusData and prints it again, and it also checks a db4o
 * store's tag lookup. The full test does the same with CorpusData's own format. The other tests
 * use the sentence and AnnData directly.
 */
package renretra.corpus;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;

public class CorpusDataFilesTest {

	static final long NOUN_MS = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINE | Bitmask.BASEFORM_NUMBER_SINGULAR;

	// "ובביתו": conjunction + preposition prefixes, base "בית", possessive suffix "ו"
	static Token token1() {
		Token token = new Token("ובביתו");
		long suffix = Bitmask.SUFFIX_FUNCTION_POSSESSIVE | Bitmask.SUFFIX_PERSON_3;
		// This first analysis, with probability 0.75, carries the conjunction and preposition
		// prefixes, the masculine singular noun and the possessive third-person suffix in one
		// bitmask.
		Anal anal = new Anal("ובביתו", Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.PREFIX_FUNCTION_PREPOSITION | NOUN_MS | suffix,
			new Lemma("בית", 1, -1), "בית");
		anal.addPrefix("ו", Bitmask.PREFIX_FUNCTION_CONJUNCTION);
		anal.addPrefix("ב", Bitmask.PREFIX_FUNCTION_PREPOSITION);
		anal.setSuffix("ו", suffix);
		token.addAnal(anal, 0.75);
		// This second analysis takes the whole surface as a proper name with the TYPE_MASK bits
		// set, with probability 0.25.
		token.addAnal(new Anal("ובביתו", Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK, new Lemma("ובביתו", 1, -1), "ובביתו"), 0.25);
		return token;
	}

	static Sentence sentence() {
		Sentence sentence = new Sentence();
		sentence.addToken(token1(), false);
		Token dot = new Token(".");
		dot.addAnal(new Anal(".", Bitmask.BASEFORM_POS_PUNCUATION, new Lemma(".", 1, -1), "."), 1);
		sentence.addToken(dot, true);
		return sentence;
	}

	static String print(CompactCorpusData data, boolean bFreq) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// toFile prints in the default charset, and toString decodes with the same default, so the
		// comparisons see the text as printed.
		data.toFile(new PrintStream(bytes), bFreq);
		return bytes.toString();
	}

	static MyBufferedReader reader(String str) {
		return new MyBufferedReader(new StringReader(str));
	}

	@Test
	public void compactWordsFileRoundTrip() throws Exception {
		CorpusData corpusData = new CorpusData();
		Sentence sentence = sentence();
		for (int i = 0; i < sentence.size(); i++)
			corpusData.addToken(sentence.getToken(i));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		corpusData.printCompactData(new PrintStream(bytes), false, false);
		CompactCorpusData data = new CompactCorpusData(reader(bytes.toString()));

		// words ו ב בית ובביתו . (the suffix ו is the prefix word), then the 30 EOS words; tags alike, the type bits cut off
		assertEquals(5 + 30, data.getWordsSize());
		assertEquals(0, data.getWordIndex("ו"));
		assertEquals("בית", data.getWordStr(2));
		// Adding the conjunction prefix to the noun tag still leads to the noun's base-form tag
		// index, whose bitmask is the plain noun bitmask.
		assertEquals(NOUN_MS, data.getTagBitmask(data.getBaseformTagIndex(new Tag(NOUN_MS | Bitmask.PREFIX_FUNCTION_CONJUNCTION))));
		// The TYPE_MASK bits are dropped on lookup, so both bitmasks reach the same index.
		assertEquals(data.getTagIndex(Bitmask.BASEFORM_POS_PROPERNAME), data.getTagIndex(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK));
		for (int k = 0; k < 30; k++) {
			assertEquals(Defs.EOS_STR + (k + 1), data.getWordStr(data.getFirstEOSWordIndex() + k));
			// The EOS tags for k = 0 to 29 have bitmasks -1 to -30.
			assertEquals(-(k + 1), data.getTagBitmask(data.getFirstEOSTagIndex() + k));
		}
		// Reading a file leaves isChanged false, and only addWord below sets it.
		assertFalse(data.isChanged());
		try {
			data.getWordIndex("x");
			fail();
		} catch (UnknownWordException e) {
		}

		// written again, with or without frequencies, it reads back the same
		String file = print(data, false);
		// One more trip through the reader gives the same text. Reading a print that includes
		// frequencies, then printing without them, also gives the original text.
		assertEquals(file, print(new CompactCorpusData(reader(file)), false));
		assertEquals(file, print(new CompactCorpusData(reader(print(data, true))), false));

		data.addWord("x");
		assertTrue(data.isChanged());
		// The words hold indexes 0 to 34, so "x" takes 35.
		assertEquals(35, data.getWordIndex("x"));

		// the db4o store keeps a tag as getTagIndex looks it up, the type bits cut off
		java.io.File db = java.io.File.createTempFile("tags", ".db4o");
		// createTempFile only reserves a unique name, and deleting it lets the store start with no
		// file at that path.
		db.delete();
		CompactCorpusDataDB4O db4o = new CompactCorpusDataDB4O(db.getPath());
		// The first tag added gets index 0, and the lookup with the same bitmask returns it.
		assertEquals(0, db4o.addTag(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK));
		assertEquals(0, db4o.getTagIndex(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK));
		db4o.close();
		db.delete();
	}

	@Test
	public void fullCorpusDataRoundTrip() throws Exception {
		CorpusData corpusData = new CorpusData();
		corpusData.addToken(token1());
		corpusData.addToken(token1());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		corpusData.toFile(new PrintStream(bytes));
		// Both tokens have the same surface, so reading back yields one word with frequency 2.
		CorpusData read = new CorpusData(reader(bytes.toString()));
		assertEquals(2, read.getWordFreq("ובביתו"));
		ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
		read.toFile(new PrintStream(bytes2));
		// Writing what was read reproduces the first output byte for byte.
		assertEquals(bytes.toString(), bytes2.toString());
		assertEquals(2, read._tokens.get(0).getAnals().size());
		// a lemma made without index and frequency is written as index -1, frequency 1
		bytes2.reset();
		new Lemma("בית", "בַּיִת").toFile(new PrintStream(bytes2));
		assertEquals("-1 בית 1\n", bytes2.toString());

		try {
			// Replacing the 0 that follows the analyses header and its count with 7 makes reading
			// fail with WordMissingException.
			new CorpusData(reader(bytes.toString().replace("###ANALS###\n2\n0", "###ANALS###\n2\n7")));
			fail();
		} catch (WordMissingException e) {
		}
	}

	@Test
	public void selectionPatternsAndXml() throws Exception {
		Sentence sentence = sentence();
		Token token = sentence.getToken(0);
		Anal first = token.getAnals().iterator().next().getAnal();
		long bitmask = first.getTag().getBitmask();
		// The key (2, 1) matches the two prefixes and one suffix of the first analysis.
		// getKey(true) gives (1, 1), and getPatternKey derives (2, 1) from the bitmask alone.
		assertEquals(new PatternKey(2, 1), token.getAnals().iterator().next().getPattern().getKey());
		assertEquals(new PatternKey(1, 1), token.getAnals().iterator().next().getPattern().getKey(true));
		assertEquals(new PatternKey(2, 1), PatternKey.getPatternKey(bitmask));
		// prefixes, base and suffix of the first token, then the dot
		assertEquals(5, sentence.getSentenceWeight());
		// TEXT output joins the token surfaces with no space between them.
		assertEquals("ובביתו.", sentence.toString(Sentence.OutputData.TEXT));

		try {
			// No analysis matches the first bitmask with pattern (0, 0). The exception carries the
			// first analysis as its arbitrary pick.
			token.setSelectedAnal(bitmask, new PatternKey(0, 0), Bitmask.MODEL_MASK, false, false, true);
			fail();
		} catch (NoAnalysisSelectedException e) {
			assertSame(first, e.getArbitrarySelectedAnal());
		}
		// The proper-name bitmask with pattern (0, 0) selects the second analysis, whose stored
		// bitmask still includes TYPE_MASK.
		token.setSelectedAnal(Bitmask.BASEFORM_POS_PROPERNAME, new PatternKey(0, 0), Bitmask.MODEL_MASK, false, false, true);
		assertEquals(Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK, token.getSelectedAnal().getTag().getBitmask());

		// With these flags, only the selected analysis is printed, with its score and
		// selected="true". Its id 2 is its position among the token's analyses. The dot has no
		// selected analysis, so its token element is empty.
		assertEquals("<sentence id=\"3\">\n"
			+ "<token id=\"1\" surface=\"ובביתו\">\n"
			+ "<analysis id=\"2\" tag=\"" + (Bitmask.BASEFORM_POS_PROPERNAME | Bitmask.TYPE_MASK) + "\" lemma=\"ובביתו\" base=\"ובביתו\" score=\"0.25\" selected=\"true\">\n"
			+ "</analysis>\n</token>\n"
			+ "<token id=\"2\" surface=\".\">\n</token>\n</sentence>\n", sentence.toXML(3, true, true));
		// Without those flags, every analysis is printed without a score. Each prefix and the
		// suffix become child elements carrying their own tags.
		assertTrue(sentence.toXML(1, false).contains("<analysis id=\"1\" tag=\"" + bitmask + "\" lemma=\"בית\" base=\"בית\">\n"
			+ "<prefix surface=\"ו\" tag=\"" + Bitmask.PREFIX_FUNCTION_CONJUNCTION + "\"/>\n"
			+ "<prefix surface=\"ב\" tag=\"" + Bitmask.PREFIX_FUNCTION_PREPOSITION + "\"/>\n"
			+ "<suffix surface=\"ו\" tag=\"" + (Bitmask.SUFFIX_FUNCTION_POSSESSIVE | Bitmask.SUFFIX_PERSON_3) + "\"/>\n</analysis>\n"));
	}

	@Test
	public void annotationValues() throws Exception {
		AnnData data = new AnnData("ובבית", "PREFIX-CONJUNCTION,PREFIX-PREPOSITION,PREFIX-DEFINITE-ARTICLE,NOUN,CONSTRUCT", 0, false, false);
		// the article hidden after the preposition takes no letter but counts as a prefix
		assertEquals(3, data._iPrefixesNum);
		assertEquals("בית", data.getBaseWord(data.getPrefixes()));
		assertEquals(Bitmask.BASEFORM_POS_NOUN, data.getPOS());
		// The bitmask ORs the three prefix functions, the noun POS and the construct status.
		assertEquals(Bitmask.PREFIX_FUNCTION_CONJUNCTION | Bitmask.PREFIX_FUNCTION_PREPOSITION | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE
			| Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_STATUS_CONSTRUCT, data.getBitmask());
		// a present verb is a participle unless asked otherwise; a continuation takes the previous pos
		assertEquals(Bitmask.BASEFORM_POS_PARTICIPLE, new AnnData("הולך", "VERB,PRESENT", 0, false, false).getPOS());
		assertEquals(Bitmask.BASEFORM_POS_VERB, new AnnData("הולך", "VERB,PRESENT", 0, false, true).getPOS());
		assertEquals(Bitmask.BASEFORM_POS_NOUN, new AnnData("א", "CONT", Bitmask.BASEFORM_POS_NOUN, false, true).getPOS());
		// Lowercase codes are accepted too. The possessive suffix takes the final letter ו of
		// ביתו.
		AnnData suffixed = new AnnData("ביתו", "noun,suffix-possessive,suffix-3", 0, false, false);
		assertEquals("ו", suffixed.getSuffixes().get(0).getFirst());
		assertEquals(Bitmask.SUFFIX_FUNCTION_POSSESSIVE | Bitmask.SUFFIX_PERSON_3, suffixed.getSuffixes().get(0).getSecond().longValue());
		try {
			// An unknown code such as BLUE throws WrongANNPosFormatException.
			new AnnData("x", "NOUN,BLUE", 0, false, false);
			fail();
		} catch (WrongANNPosFormatException e) {
		}
	}
}
