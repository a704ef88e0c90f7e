/*
 * Tests the small token-per-line tools, each run as a separate process through MainRunner on files
 * written into a per-test temporary folder. The input lines hold a token and a tag, which is
 * either a name tag such as PN or O or a numeric Bitmask value, and blank lines separate
 * sentences. Each test writes its inputs, runs one program and compares the file or the standard
 * output it produces. Programs that read or write fixed names in the working directory are run
 * with runIn, which also asserts a zero exit code.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.util.Bitmask;

public class TokenLineToolsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * These bitmasks are written as decimal numbers into the automatic-tagging input lines.
	 */
	static final long PN = Bitmask.BASEFORM_POS_PROPERNAME;
	static final long PUNCT = Bitmask.BASEFORM_POS_PUNCUATION;
	static final long NOUN = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINE | Bitmask.BASEFORM_NUMBER_SINGULAR;

	String write(String name, String text) throws Exception {
		return write(name, text, StandardCharsets.UTF_8);
	}

	String write(String name, String text, Charset cs) throws Exception {
		File f = new File(_tmp.getRoot(), name);
		// Creates parent folders, so nested names such as "cc/a/1.txt" can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(cs));
		return f.getPath();
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	// runs main in a child JVM whose working directory is dir (for programs that use the cwd)
	static String runIn(File dir, Class<?> main, String... args) throws Exception {
		MainRunner r = MainRunner.runIn(dir, main, args);
		assertEquals(r._out, 0, r._exit);
		return r._out;
	}

	@Test
	public void comparePNCountsPNAndPunctuation() throws Exception {
		String man = write("man", "Dan PN_PERS\nran O\n\"\" PN\nto O\n###NUMBER### O\n");
		String auto = write("auto", "Dan " + PN + "\nran " + NOUN + "\n\"\" " + PUNCT + "\nto " + PN + "\n12 0\n");
		String out = MainRunner.run(ComparePN.class, man, auto)._out;
		// The output holds two result blocks, one including punctuation and one excluding it. Each
		// substring isolates one block, so the same labels can be checked in both.
		String inc = out.substring(out.indexOf("Results (including"), out.indexOf("Results (exluding"));
		String exc = out.substring(out.indexOf("Results (exluding"));
		// Including punctuation, the five pairs are Dan PN->PN, ran O->O, the quote PN->O, to
		// O->PN and the number O->O. That gives recall 1/2, precision 1/2 and accuracy 3/5.
		assertTrue(inc, inc.contains("O->O: 2\nO->PN: 1\nPN->O: 1\nPN->PN: 1\ntotal: 5\nrecal: 0.5\nprecision: 0.5\nF1: 0.5\nAccuracy: 0.6\n"));
		// Excluding punctuation, the quote's pair counts as O->O. That gives recall 1/1, precision
		// 1/2, F1 = 2*1*0.5/1.5 ≈ 0.667 and accuracy 4/5.
		assertTrue(exc, exc.contains("O->O: 3\nO->PN: 1\nPN->PN: 1\ntotal: 5\nrecal: 1.0\nprecision: 0.5\nF1: 0.6666666666666666\nAccuracy: 0.8\n"));
	}

	@Test
	public void comparePNTaggingLogsMetricsAndWords() throws Exception {
		String man = write("man", "Dan PN\nran O\n\nYosi PN\n");
		String auto = write("auto", "Dan PN_PERS\nran PN\n\nYosi O\n");
		String log = _tmp.getRoot() + "/cmp.log";
		MainRunner.run(ComparePNTagging.class, man, auto, log);
		String text = read(log);
		// The blank line is not a word, so only Dan, ran and Yosi count.
		assertTrue(text, text.contains("Total number of words: 3\n"));
		// Dan matches (PN_PERS counts as PN), Yosi is missed and ran is wrongly tagged, so recall
		// and precision are each 1/2.
		assertTrue(text, text.contains("Recall: 50.0%\nPrecision: 50.0%\nF: 50.0%\n"));
		assertTrue(text, text.matches("(?s).*Unrecognized PNs\n\n\nYosi\n.*Wrongly recognized PNs\n\n\nran\n"));
	}

	@Test
	public void fixPNMarksProperNamesAfterTransliteration() throws Exception {
		String pn = write("pn", "דן PN\nרץ O\n\nבעיר O\n");
		String pos = write("pos", "DN noun x\nRC properName y\n\nBEIR noun z\n");
		String out = _tmp.getRoot() + "/out";
		runIn(_tmp.getRoot(), FixPN.class, pn, pos, out);
		// The first word's middle field becomes properName, and the expected line has two spaces
		// before x. The pos file's blank line is kept.
		assertEquals("DN properName  x\nRC properName y\n\nBEIR noun z\n", read(out));
		// The program writes a file named "log" in the working directory. It must list RC, the
		// word whose pos line already said properName while its pn tag is O.
		assertEquals("[RC]", read(_tmp.getRoot() + "/log"));
	}

	@Test
	public void generateNERTrainingTagsSplitsTheTaggedFile() throws Exception {
		StringBuilder tagged = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			// The manual files test41 to test45 are read from the working directory, each holding
			// one word with its PN tag.
			write("test4" + i + ".man.txt", "w" + i + " PN" + i + "\n");
			tagged.append("w" + i + " " + i + "\n");
		}
		runIn(_tmp.getRoot(), GenerateNERTrainingTags.class, write("tagged", tagged.toString()));
		// The expected output names differ: train43 has no extension and carries the manual tag
		// PN3, while train45.txt holds only the tagged line.
		assertEquals("w3 3 PN3\n", read(_tmp.getRoot() + "/train43"));
		assertEquals("w5 5\n", read(_tmp.getRoot() + "/train45.txt"));
	}

	@Test
	public void getTextJoinsTokens() throws Exception {
		String out = _tmp.getRoot() + "/out";
		String stdout = MainRunner.run(GetText.class, write("in", "a X\nb Y\n \nc Z\n"), out)._out;
		// Each token is followed by a space. The line holding only a space ends the sentence and
		// becomes a newline.
		assertEquals("a b \nc ", read(out));
		// The trailing sentence without an ending separator is not counted, so the program reports
		// 1 sentence but all 3 tokens.
		assertTrue(stdout, stdout.contains("1 sentences\n3 tokens\n"));
		// A missing input file makes the program exit with code 1.
		assertEquals(1, MainRunner.run(GetText.class, _tmp.getRoot() + "/none", out)._exit);
	}

	@Test
	public void getTokenPNMergesRuns() throws Exception {
		String out = _tmp.getRoot() + "/out";
		MainRunner.run(GetTokenPN.class, write("in", "x y tok 0 O\nx y tok 2 PN_X\n\nx y w 0\n"), out);
		// The two "tok" lines become one line carrying PN_X with its number 2 appended. A line
		// without a tag prints O, and the blank line is kept.
		assertEquals("tok PN_X2\n\nw O\n", read(out));
		// the last token's PN tag gets its prefix count too
		MainRunner.run(GetTokenPN.class, write("in", "x y w 0\nx y tok 2 PN_X\n"), out);
		assertEquals("w O\ntok PN_X2\n", read(out));
	}

	@Test
	public void getUKErrorDistSharesByType() throws Exception {
		String out = _tmp.getRoot() + "/out";
		// Within each "freq:" group, every #-tag except #MISSING counts once. A appears in both
		// groups and B in one, so the types are 2/3 and 1/3. Instances weigh each group by its
		// frequency: A gets (12+3)/18 and B gets 3/18.
		MainRunner.run(GetUKErrorDist.class, write("in", "freq: 12\nfoo #A bar\n#MISSING x\nfreq: 3\n#B\n#A\n"), out);
		assertEquals("A: types 0.6666666666666666, instances 0.8333333333333334\nB: types 0.3333333333333333, instances 0.16666666666666666\n",
				read(out));
	}

	@Test
	public void fixAnnFileShiftsTheRunAfterId37() throws Exception {
		String ann = write("a.ann", "<Annotations>\n<Annotation type=\"t\" span=\"0..3\" docid=\"9\" id=\"37\">\n"
				+ "  <Annotation type=\"t\" span=\"4..6\" docid=\"9\" id=\"38\">\n</Annotations>\n<Annotation span=\"7..8\" id=\"39\">\n");
		// The file is rewritten in place. The annotation after id 37 gets its span start, span end
		// and id raised by 2 and its indentation removed. Lines outside the Annotations block are
		// left as they are.
		MainRunner.run(FixAnnFile.class, ann);
		assertEquals("<Annotations>\n<Annotation type=\"t\" span=\"0..3\" docid=\"9\" id=\"37\">\n"
				+ "<Annotation type=\"t\" span=\"6..8\" docid=\"9\" id=\"40\">\n</Annotations>\n<Annotation span=\"7..8\" id=\"39\">\n", read(ann));
	}

	@Test
	public void getTaggedCompactCorpusExamplesByPOSFindsQuantifierSentences() throws Exception {
		write("cc/a/1.txt", "כמה " + Bitmask.BASEFORM_POS_QUANTIFIER + "\nילדים " + NOUN + "\n\nבית " + NOUN + "\n\n");
		write("cc/2.txt", "כל " + (Bitmask.BASEFORM_POS_QUANTIFIER | Bitmask.PREFIX_FUNCTION_CONJUNCTION) + "\n\nכמה " + Bitmask.BASEFORM_POS_QUANTIFIER + "\n");
		String out = _tmp.getRoot() + "/out";
		// The corpus folder is walked into subfolders. A sentence counts when a token's bitmask
		// includes the quantifier value, even with a conjunction prefix added.
		String stdout = MainRunner.run(GetTaggedCompactCorpusExamplesByPOS.class, _tmp.getRoot() + "/cc", out)._out;
		assertEquals(2, read(out).split("\n").length);
		// Each output line joins a sentence's words, each followed by a space.
		assertTrue(read(out).contains("כמה ילדים \n"));
		assertTrue(read(out).contains("כל \n"));
		assertTrue(stdout, stdout.contains("2 sentences were found"));
		assertEquals(1, MainRunner.run(GetTaggedCompactCorpusExamplesByPOS.class, _tmp.getRoot() + "/none", out)._exit);
	}

	@Test
	public void generateNegationsListsWordsWithANegationAnalysis() throws Exception {
		String lex = write("lex", "לא " + Bitmask.BASEFORM_POS_NEGATION + " לא " + (Bitmask.BASEFORM_POS_ADVERB | Bitmask.PREFIX_FUNCTION_CONJUNCTION)
				+ " לא\nבית " + NOUN + " בית\n\n", Charset.forName("CP1255")); // a trailing blank line
		String out = _tmp.getRoot() + "/out";
		MainRunner.run(GenerateNegations.class, lex, out);
		// The word with a negation analysis is listed with the pos names of all its analyses. The
		// conjunction prefix of the adverb analysis does not show, and בית is not listed.
		assertEquals("לא: [pos=adverb, pos=negation]\n", read(out));
	}

	@Test
	public void testBitmaskPrintsThePrepositionPrefix() throws Exception {
		assertEquals(Bitmask.PREFIX_FUNCTION_PREPOSITION + "\n", MainRunner.run(TestBitmask.class)._out);
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception {
		MainRunner r = MainRunner.run(GetText.class, "one");
		// With the wrong number of arguments, the program prints its usage and still exits with 0.
		assertEquals(0, r._exit);
		assertTrue(r._out, r._out.startsWith("Usage: java renretra.application.GetText <in> <out>"));
	}
}
