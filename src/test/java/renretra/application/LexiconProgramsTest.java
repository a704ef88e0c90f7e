/*
 * Writes the analyser's data files and several copies of the lexicon once, before any test. They
 * go into the tagger home directory and into fixed absolute directories the programs read, so they
 * outlive each test. Each test then runs one program, either in-process or through MainRunner, on
 * inputs in its own temporary folder and compares what it prints or writes. The lexicon is written
 * in CP1255 and the other data files in UTF-8. Tag bitmasks in the expected outputs are sums of a
 * word's tag and its prefixes' tags from these files.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.corpus.Anal;
import renretra.corpus.Sentence;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.util.Dir;

// The lexicon and analyser programs, each on a small lexicon (BGULexiconTest.LEXICON) and texts;
// the analyser's data and the lexicon files go where the programs look for them.
public class LexiconProgramsTest {

	/**
	 * Each line is a surface word followed by tag and dotted-lemma pairs. בית has two analyses,
	 * with tags 66817 and 132353, and כותב has three.
	 */
	static final String INFLECTIONS = "בית 66817 בַּיִת 132353 בַּיִת\nשקד 66817 שָׁקֵד 288002 שקד\nכותב 1289 כותב 66817 כּוֹתֵב 1283 כּוֹתֵב\n. 27 .\n";
	/**
	 * Prefix tags are single bits, 2^24 and 2^23, so adding one to a word tag gives the same
	 * result as OR-ing it in.
	 */
	static final String PREFIXES = "ו 16777216\nה 8388608\n";
	/**
	 * Tag bitmasks, one per line, passed to GenerateLDAInputFromTaggedCompactCorpus. For example,
	 * 16844033 is 16777216 + 66817, the prefix ו on the first analysis of בית.
	 */
	static final String KNOWN = "66817\n132353\n288002\n1289\n1283\n27\n67841\n16844033\n594852971777\n";

	/**
	 * A fresh folder for each test, so tagCom2 and tagCom3 can each create files named gold and
	 * auto.
	 */
	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	static void write(String path, String str, String charset) throws Exception {
		renretra.lexicon.BGULexiconTest.write(new File(path), str, charset);
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@BeforeClass
	public static void writeData() throws Exception {
		// The same three data files go into both directories; the gimatria file holds a single
		// entry, for ה.
		for (String dir : new String[] { Dir.TAGGER_HOMEDIR, "/freespace/phd/taggeruser/tagger-data/" }) {
			write(dir + "dinflections.data", INFLECTIONS, "UTF-8");
			write(dir + "dprefixes.data", PREFIXES, "UTF-8");
			write(dir + "gimatria.data", "ה 5\n", "UTF-8");
		}
		// Four copies of the same lexicon, one at each fixed path a program reads.
		for (String path : new String[] { Dir.TAGGER_HOMEDIR + "lexicon", "/freespace/phd/jdoe/expr/lexicon", "/freespace/phd/jdoe/expr/dotted-lexicon",
			"/freespace/phd/jdoe/lexicon2" })
			write(path, renretra.lexicon.BGULexiconTest.LEXICON, "CP1255");
		write(Dir.TAGGER_HOMEDIR + "known-bitmasks", KNOWN, "UTF-8");
		write("/freespace/phd/jdoe/expr/known-bitmasks", KNOWN, "UTF-8");
		// A compact word and tag index: each ###WORDS### or ###TAGS### header is followed by a
		// count and then that many index-value lines. kBestContextFreeTagger takes this file as
		// its last argument.
		write(Dir.TAGGER_HOMEDIR + "compact_t", "###WORDS###\n1\n0 בית\n###TAGS###\n3\n0 66817\n1 132353\n2 28\n", "UTF-8");
		new File("/freespace/phd/tagger").mkdirs();
	}

	// the prefix's analysis joined to the word's in the analyser's output; sentences end at "."
	@Test
	public void simpleAnalyzer() throws Exception {
		// The period and the parentheses become separate tokens, and the period closes the first
		// sentence, so this text yields two sentences.
		List<Sentence> sentences = new SimpleAnalyzer().getAnalyzedSentences("ובית צצצ. (שקד)", new TaggedXMLSentenceParser(false));
		assertEquals("ובית צצצ .", sentences.get(0).toString());
		assertEquals("( שקד )", sentences.get(1).toString());
		Anal anal = sentences.get(0).getToken(0).getSelectedAnalOrFirst();
		// 16844033 = 16777216 + 66817: the bit of prefix ו is added to the first analysis of בית,
		// and the lemma joins prefix and base with ^.
		assertEquals(16844033, anal.getTag().getBitmask());
		assertEquals("[ו:16777216]", anal.getPrefixes().toString());
		assertEquals("ו^בית", anal.getLemma().getStr());
		assertEquals("בַּיִת", anal.getLemma().getDotted());
		// צצצ is not in the lexicon, so it gets no analysis at all.
		assertFalse(sentences.get(0).getToken(1).hasAnals());
		assertEquals(2, sentences.size());
		// With true as the second argument, getSentences returns this text as a single sentence.
		assertEquals(1, new SimpleAnalyzer().getSentences("ובית צצצ. שקד", true).size());
	}

	@Test
	public void testAnalyzerOnFixedTokenizedWords() throws Exception {
		File in = _tmp.newFile("in");
		write(in.getPath(), "והבית\nצצצ\n", "UTF-8");
		MainRunner run = MainRunner.run(TestAnalyzerOnFixedTokenizedWords.class, in.getPath());
		// Both prefixes attach to each analysis of בית: 25232641 = 16777216 + 8388608 + 66817, and
		// 25298177 = 16777216 + 8388608 + 132353. The unknown word prints as an empty token.
		assertEquals("<token surface=\"והבית\">\n<analysis id=\"1\" tag=\"25232641\" lemma=\"ו^ה^בית\" base=\"בית\" dotted=\"בַּיִת\">\n"
			+ "<prefix surface=\"ו\" tag=\"16777216\"/>\n<prefix surface=\"ה\" tag=\"8388608\"/>\n</analysis>\n<analysis id=\"2\" tag=\"25298177\""
			+ " lemma=\"ו^ה^בית\" base=\"בית\" dotted=\"בַּיִת\">\n<prefix surface=\"ו\" tag=\"16777216\"/>\n<prefix surface=\"ה\" tag=\"8388608\"/>\n"
			+ "</analysis>\n</token>\n<token surface=\"צצצ\">\n</token>\n", run._out);
		// A missing input file makes the program exit with code 1.
		assertEquals(1, MainRunner.run(TestAnalyzerOnFixedTokenizedWords.class, in.getPath() + ".none")._exit);
	}

	@Test
	public void getWordVariations() throws Exception {
		File out = new File(_tmp.getRoot(), "out");
		GetWordVariations.main(new String[] { out.getPath() });
		// שקדך, an extension with a suffix analysis, is left out
		assertEquals("שקד\n\tשקד \nפקד\n\tפקד \nשקדים\n\tשקד \n", read(out));
	}

	@Test
	public void generateLDAInput() throws Exception {
		File in = _tmp.newFolder("in");
		// A compact corpus: one word and its tag per line, with a blank line between sentences.
		write(in + "/a.txt", "ובית 16844033\n\nבית 132353\nשקדים 67841\nשקד 288002\nשקדך 594852971777\n", "UTF-8");
		// a relative input path: the output tree still mirrors the input below out
		String relIn = Paths.get("").toAbsolutePath().relativize(in.toPath()).toString();
		// Five runs, one per mode; expected[i] is the output of the run with modes[i]. With
		// -compound, the token tagged 132353 is joined to the following word, in both its surface
		// form and its dotted form.
		String[][] modes = { {}, { "-token" }, { "-word" }, { "-lemma" }, { "-compound" } };
		String[] expected = { "ובית בַּיִת \n\nבית בַּיִת \nשקדים שָׁקֵד \nשקדך שקד \n", "ובית ובית\n\nבית בית\nשקדים שקדים\nשקדך שקדך\n",
			"ובית בית \n\nבית בית \nשקדים שקדים \nשקדך שקדך \n", "ובית בית \n\nבית בית \nשקדים שקד \nשקדך שקד \n",
			"ובית בַּיִת \n\nבית-שקדים בַּיִת-שָׁקֵד \nשקדך שקד \n" };
		for (int i = 0; i < modes.length; i++) {
			File out = _tmp.newFolder("out" + i);
			// The arguments are the input directory, the output directory, the lexicon, the known
			// bitmasks, and then the optional mode flag.
			List<String> args = new ArrayList<String>(Arrays.asList(relIn, out.getPath(), "/freespace/phd/jdoe/expr/lexicon", "/freespace/phd/jdoe/expr/known-bitmasks"));
			args.addAll(Arrays.asList(modes[i]));
			GenerateLDAInputFromTaggedCompactCorpus.main(args.toArray(new String[0]));
			assertEquals(expected[i], read(new File(out, "a.txt")));
		}
		// a token with no items drops the compound, its surface text too
		write(in + "/a.txt", "בית 132353\nשקד 288002\nשקדים 67841\n", "UTF-8");
		File out = _tmp.newFolder("out5");
		GenerateLDAInputFromTaggedCompactCorpus.main(new String[] { relIn, out.getPath(), "/freespace/phd/jdoe/expr/lexicon", "/freespace/phd/jdoe/expr/known-bitmasks", "-compound" });
		assertEquals("שקדים שָׁקֵד \n", read(new File(out, "a.txt")));
		// A nonexistent input directory makes the program exit with code 1.
		assertEquals(1, MainRunner.run(GenerateLDAInputFromTaggedCompactCorpus.class, "none", out.getPath(), "/freespace/phd/jdoe/expr/lexicon", "/freespace/phd/jdoe/expr/known-bitmasks")._exit);
	}

	@Test
	public void kBestContextFreeTagger() throws Exception {
		File in = _tmp.newFolder("txt"), swmap = new File(_tmp.getRoot(), "swmap"), out = new File(_tmp.getRoot(), "out");
		// The expected output lists only the four tokens of a.txt.
		write(in + "/a.txt", "בית ובית צצצ 12\n", "UTF-8");
		write(in + "/b.xml", "בית\n", "UTF-8");
		// Similar-words map lines: a word, a tag, a similar word and a count.
		write(swmap.getPath(), "בית 132353 בתים 5\nבית 66817 בית 1\n", "UTF-8");
		write(NewTagger.UKMODELFILE, "66817 0.6\n28 0.4\n", "UTF-8");
		write(NewTagger.UKPATTERNFILE, "^[0-9]+$ 28 1.0\n", "UTF-8");
		KBestContextFreeTagger.main(new String[] { in.getPath(), out.getPath(), swmap.getPath(), Dir.TAGGER_HOMEDIR + "compact_t" });
		// Each token is followed by its tags in the order shown. For ובית, 16844033 and 16909569
		// are ו (16777216) plus 66817 and plus 132353. The unknown צצצ takes the unknown-model
		// tags, 66817 (0.6) before 28 (0.4), and 12 matches the digits pattern and gets 28.
		assertEquals("בית 132353 66817 ובית 16844033 16909569 צצצ 66817 28 12 28 ", read(out));
	}

	@Test
	public void tagCom2() throws Exception {
		File gold = _tmp.newFile("gold"), auto = _tmp.newFile("auto"), out = new File(_tmp.getRoot(), "out");
		write(gold.getPath(), "בית 66817\nצצצ 66817\n. 27\n\n", "UTF-8");
		write(auto.getPath(), "בית 66817\nצצצ 1\n. 27\n\n", "UTF-8");
		MainRunner run = MainRunner.run(TagCom2.class, gold.getPath(), auto.getPath(), out.getPath());
		assertEquals(run._out, 0, run._exit);
		// the unknown token (not in the lexicon) holds the one error
		assertTrue(run._out, run._out.contains("1.0 of the errors caused by unknown tokens\n"));
		// Total counts errors: 1 wrong out of 3 tokens, so the accuracy is 2/3, or 66.666…%.
		assertTrue(read(out).contains("Total: 1 of 3\nAccuracy 66.66666666666667%"));
		// an auto preposition is right against a bare preposition prefix only, not against a noun
		write(gold.getPath(), "בית 66817\nב 33554432\n. 27\n\n", "UTF-8");
		write(auto.getPath(), "בית 7\nב 7\n. 27\n\n", "UTF-8");
		run = MainRunner.run(TagCom2.class, gold.getPath(), auto.getPath(), out.getPath());
		assertTrue(read(out), read(out).contains("Total: 1 of 3\n"));
	}

	// one of the two errors has a proper name in the gold file: half of them count as resolved
	@Test
	public void tagCom3() throws Exception {
		File gold = _tmp.newFile("gold"), auto = _tmp.newFile("auto"), out = new File(_tmp.getRoot(), "out");
		write(gold.getPath(), "דני 6\nהלך 288002\n. 27\n\nספר 66817\nבית 66817\nרון 6\n. 27\n", "UTF-8");
		write(auto.getPath(), "דני 66817\nהלך 288002\n. 27\n\nספר 288002\nבית 66817\nרון 6\n. 27\n", "UTF-8");
		// There are two errors among the seven tokens: דני (gold 6, auto 66817) and ספר (gold
		// 66817, auto 288002).
		MainRunner run = MainRunner.run(TagCom3.class, gold.getPath(), auto.getPath(), out.getPath(), "unk");
		assertEquals(run._out, 0, run._exit);
		// The expected figures fit the arithmetic 0.5 × 5/7 × 0.9 = 0.32142857… for the
		// improvement, and 5/7 + 2/7 × 0.32142857… = 80.61…% for the accuracy.
		assertTrue(run._out, run._out.contains("PNErrorRate = 0.5\nPN Indentifier: total accuracy improvement: 0.32142857142857145\n"));
		assertTrue(run._out, run._out.contains("Total: 2 of 7\nAccuracy 80.61224489795919%"));
		assertTrue(read(out).contains("Erros Map") && read(out).contains("Tag:propername"));
		// the proper-name row sums its weighted cell, 1 × (1 - 5/7 × 0.9)
		assertTrue(read(out), read(out).contains("Tag:propername (0.26315789473684204)\n\tnoun: 0.3571428571428571 (1.0, 0.26315789473684204)\n"));
	}
}
