/*
 * Runs the programs that read compact corpus directories, plain text trees and .txt/.ann pairs;
 * inputs are written into a temporary folder and the output files compared. The bitmask constants
 * combine Bitmask flags into the analyses the corpus uses. writeCorpus builds three CP1255
 * sentences in two subdirectories, and several programs in one test share them.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.util.Bitmask;

public class CompactCorpusProgramsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * In the compact files each line is a token followed by one or more of these bitmasks; for
	 * example, ואת carries CONJ|AT.
	 */
	static final long NOUN = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINE | Bitmask.BASEFORM_NUMBER_SINGULAR;
	static final long DEF = Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE, CONJ = Bitmask.PREFIX_FUNCTION_CONJUNCTION;
	static final long AT = Bitmask.BASEFORM_POS_AT_PREP, PUNCT = Bitmask.BASEFORM_POS_PUNCUATION;
	static final long SUF = Bitmask.SUFFIX_FUNCTION_POSSESSIVE | Bitmask.SUFFIX_PERSON_3;

	File write(String name, String text, String charset) throws Exception {
		File f = new File(_tmp.getRoot(), name);
		// Parent directories are created so that nested names such as cc/a/1.txt can be written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(Charset.forName(charset)));
		return f;
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(_tmp.getRoot(), name).toPath()), "UTF-8");
	}

	/** A CP1255 compact corpus of three sentences in two files of two directories. */
	void writeCorpus() throws Exception {
		// כותב has two analyses, participle and verb; the other tokens have one each.
		write("cc/a/1.txt", "את " + AT + "\nהילד " + (DEF | NOUN) + "\nואת " + (CONJ | AT) + "\nהספר " + (DEF | NOUN) + "\n. " + PUNCT
			+ "\n\nהוא " + Bitmask.BASEFORM_POS_PRONOUN + "\nכותב " + Bitmask.BASEFORM_POS_PARTICIPLE + " " + Bitmask.BASEFORM_POS_VERB
			+ "\nספרו " + (NOUN | SUF) + "\n", "CP1255");
		write("cc/b/2.txt", "ראיתי " + Bitmask.BASEFORM_POS_VERB + "\nאת " + AT + "\nהילד " + (DEF | NOUN) + "\nוהספר " + (CONJ | DEF | NOUN)
			+ "\n. " + PUNCT + "\n", "CP1255");
	}

	@Test
	public void compactCorpusPrograms() throws Exception {
		writeCorpus();
		// dir ends with a slash so output names can be appended to it directly.
		String cc = _tmp.getRoot() + "/cc", dir = _tmp.getRoot() + "/";
		MainRunner r = MainRunner.run(GeneratePOSSamplesByCompact.class, cc, dir + "pos");
		assertEquals(r._out, 0, r._exit);
		String pos = read("pos");
		// 13 words and 10 word types over the three sentences; the one participle type כותב gives
		// 1/10 = 10.0%.
		assertTrue(pos, pos.startsWith("Number of tags: 6\nTotal number of word types: 10, Total Number of participle word types: 1 (10.0%)\n"
			+ "Total number of words: 13, Total Number of participle word types instances: 1 ("));
		// Each sample line names its file, without the directory.
		assertTrue(pos, pos.endsWith("--- כותב ---\n\t1.txt: הוא כותב ספרו\n\n"));

		GenerateIrrlevantGenderExamples.main(new String[] { cc, dir + "gender" });
		// the words of which some analysis has neither prefix nor suffix, each with one such analysis
		String words = "";
		// Keeps the first space-separated field of each line. הילד, ואת, הספר, ספרו and והספר are
		// left out because each of their analyses has a prefix or a suffix.
		for (String line : read("gender").split("\n"))
			words += line.substring(0, line.indexOf(' ')) + "|";
		assertEquals(".|את|הוא|כותב|ראיתי|", words);

		GetMatchingPatternsFromTaggedCompactCorpus.main(new String[] { cc, dir + "match" });
		assertEquals("Coordinate direct objects ==========\n\nאת הילד ואת הספר .\n\n\n\nCoordinate items =========\nראיתי את הילד והספר .\n", read("match"));
	}

	@Test
	public void letterFreqWalksTheTree() throws Exception {
		write("txt/1.txt", "ab a\nשב\n", "UTF-8");
		write("txt/sub/2.txt", "b\n", "UTF-8");
		GenerateLetterFreq.main(new String[] { _tmp.getRoot() + "/txt", _tmp.getRoot() + "/out" });
		// 4 words (ab, a, שב, b) and 6 letters give 6/4 = 1.50; a and b occur twice each, 2/6 =
		// 33.33%. One b comes from sub/2.txt, so subdirectories are read.
		assertEquals("Total number of words: 4\nTotal number of letters: 6\nAverage number of letters per word: 1.50\n"
			+ "\n-----------------------------------------------------------------------\n\n\n"
			+ "a\t\t33.33%\t\t\t2\nb\t\t33.33%\t\t\t2\nב\t\t16.67%\t\t\t1\nש\t\t16.67%\t\t\t1\n", read("out"));
	}

	@Test
	public void pnTrainingSetFromAnnFiles() throws Exception {
		String head = "h1\nh2\nh3\nh4\n";
		write("ann/1.txt", "דן רץ\nרון\n", "UTF-8");
		// The four head lines come before the annotations, which follow the words דן, רץ and רון
		// in order.
		write("ann/1.ann", head + "<Annotation type=\"propername\" id=\"1\">\n<Annotation type=\"verb\" id=\"2\">\n<Annotation type=\"propername\" id=\"3\">\n", "UTF-8");
		write("ann/sub/2.txt", "ילד\n", "UTF-8");
		write("ann/sub/2.ann", head + "<Annotation type=\"noun\" id=\"1\">\n", "UTF-8");
		MainRunner r = MainRunner.run(GeneratePNTrainingSet.class, _tmp.getRoot() + "/ann", _tmp.getRoot() + "/log", _tmp.getRoot() + "/out");
		assertEquals(r._out, 0, r._exit);
		// A propername becomes PN and any other type O; a blank line ends each text line.
		assertEquals("דן PN\nרץ O\n\nרון PN\n\nילד O\n\n", read("out"));
	}
}
