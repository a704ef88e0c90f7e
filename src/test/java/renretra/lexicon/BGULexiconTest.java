/*
 * Checks BGULexicon against a small CP1255 lexicon written to a temporary file. A chain of
 * prefixes such as ו and ה is split off before a lexicon word, and the prefixes' bitmasks are
 * OR-ed into each of the word's analyses. A trailing letter is split off as a suffix when the
 * analysis carries suffix bits. The second test adds a known-bitmask file and an UnknownResolver
 * on top: analyses outside the known set are dropped, and words left with none fall to the
 * resolver's model and patterns.
 */
package renretra.lexicon;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.Token;
import renretra.corpus.UnknownResolver;
import renretra.corpus.morph.TokenAnalysisException;

public class BGULexiconTest {

	/** The lexicon of every lexicon test (written in CP1255): words, prefixes, a dotted lemma. */
	public static final String LEXICON = "בית 66817 בַּיִת 132353 בַּיִת\nו 16777216 ו\nה 8388608 ה\nשקד 66817 שָׁקֵד 288002 שקד\n"
		+ "כותב 1289 כותב 66817 כּוֹתֵב 1283 כּוֹתֵב\n. 27 .\nפקד 288002 פקד\nשקדים 67841 שָׁקֵד\nשקדך 594852971777 שקד\n";
	/**
	 * Bitmasks of the ו and ה entries in LEXICON; OR-ed with a word's bitmask they give the
	 * expected prefixed analyses.
	 */
	static final long AND = 16777216, THE = 8388608;

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Missing parent directories are created first, then the string is written in the given
	 * charset, so the lexicon is CP1255 while the other test files are UTF-8.
	 */
	public static void write(File file, String str, String charset) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), str.getBytes(charset));
	}

	/**
	 * A TreeSet keeps the bitmasks sorted and without duplicates, so the result does not depend on
	 * analysis order and prints in ascending order.
	 */
	static Set<Long> bitmasks(Token token) {
		Set<Long> ret = new TreeSet<Long>();
		for (AnalProb analProb : token.getAnals())
			ret.add(analProb.getAnal().getTag().getBitmask());
		return ret;
	}

	// a prefix chain before a lexicon word: the prefixes' analysis joined to the word's
	@Test
	public void prefixedWord() throws Exception {
		File file = _tmp.newFile("lexicon");
		write(file, LEXICON, "CP1255");
		BGULexicon lex = BGULexicon.fromFile(file.getPath());
		Token token = lex.getTokenAnalysis("והבית", false, false);
		// בית has two lexicon analyses, 66817 and 132353, and each one gets AND | THE added.
		assertEquals(new TreeSet<Long>(Arrays.asList(AND | THE | 66817, AND | THE | 132353)), bitmasks(token));
		Anal anal = token.getMostProbableAnals(1).get(0);
		assertEquals("[ו:16777216, ה:8388608]", anal.getPrefixes().toString());
		assertEquals("ו^ה^בית", anal.getLemma().getStr());
		assertEquals("בַּיִת", anal.getLemma().getDotted());
		assertEquals("בית", anal.getWordStr());
		// The lexicon gives two analyses and no weights, so each analysis gets 0.5.
		assertEquals(0.5, token.getAnals().iterator().next().getProb(), 1e-9);
		// a prefix function at most once; a prefix alone is no word
		assertTrue(lex.isUnknown("וובית"));
		assertTrue(lex.isUnknown("ו"));
		assertFalse(lex.isUnknown("ושקד"));
		// an analysis with suffix bits takes the last letter as its suffix
		anal = lex.getTokenAnalysis("ושקדך", false, false).getMostProbableAnals(1).get(0);
		assertEquals("שקד", anal.getWordStr());
		assertEquals("ך", anal.getSuffix().getStr());
		assertEquals(594852970496L, anal.getSuffix().getBitmask());
	}

	// known bitmasks drop the other analyses; an unknown word gets the resolver's tags
	@Test
	public void knownBitmasksAndUnknowns() throws Exception {
		File file = _tmp.newFile("lexicon");
		write(file, LEXICON, "CP1255");
		// Only 66817 and AND | 66817 are known, so ובית keeps AND | 66817 and loses AND | 132353.
		write(_tmp.newFile("known"), "66817\n" + (AND | 66817) + "\n", "UTF-8");
		write(_tmp.newFile("uk-model"), "66817 0.7\n6 0.3\n", "UTF-8");
		write(_tmp.newFile("uk-patterns"), "^[0-9]+$ 15 1.0\n", "UTF-8");
		BGULexicon lex = BGULexicon.fromFile(file.getPath());
		lex.setKnownBitmasks(new File(_tmp.getRoot(), "known").getPath());
		lex.setUKResolver(new UnknownResolver(new File(_tmp.getRoot(), "uk-model").getPath(),
			new File(_tmp.getRoot(), "uk-patterns").getPath(), 0.01, new TreeSet<Long>(Arrays.asList(66817L, 6L, 15L))));
		assertEquals(new TreeSet<Long>(Arrays.asList(AND | 66817)), bitmasks(lex.getTokenAnalysis("ובית")));
		// The only lexicon bitmask of פקד, 288002, is not in the known set, so the word counts as
		// unknown and goes to the resolver, where 66817 at 0.7 beats 6 at 0.3.
		assertTrue(lex.isUnknown("פקד"));
		Token token = lex.getTokenAnalysis("פקד");
		assertEquals("[6, 66817]", bitmasks(token).toString());
		assertEquals(66817, token.getMostProbableAnals(1).get(0).getTag().getBitmask());
		// 123 matches the digits pattern and gets that pattern's tag, 15.
		assertEquals("[15]", bitmasks(lex.getTokenAnalysis("123")).toString());
		// With both flags false, the unknown פקד comes back without any analysis.
		assertFalse(lex.getTokenAnalysis("פקד", false, false).hasAnals());
		// The empty string is rejected with TokenAnalysisException.
		try {
			lex.getTokenAnalysis("");
			fail();
		} catch (TokenAnalysisException e) {
		}
	}
}
