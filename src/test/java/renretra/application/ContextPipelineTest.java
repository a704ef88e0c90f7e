/*
 * Runs the context-model pipeline once for the whole class. runModel writes a three-sentence
 * compact corpus into a class-wide temporary folder, then runs GenerateInitialData and EM_backup
 * on it, and setup fails unless both exit with 0. The tests only read the serialized
 * TagGivenTupleProb files these runs leave (init.ser, tw.ser, tc.ser), so each one depends on
 * runModel having run first. The last test points Dir.TAGGER_HOMEDIR at a small lexicon, runs
 * ContextDistributor and ContextDistributor2 on the EM outputs, and restores the home directory
 * afterwards.
 */
package renretra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.estimator.EM_backup;
import renretra.estimator.GenerateInitialData;
import renretra.estimator.TagGivenTupleProb;
import renretra.estimator.Tuple;
import renretra.util.Dir;

/**
 * The context-model pipeline on a three-sentence compact corpus: GenerateInitialData -> EM_backup
 * -> ContextDistributor / ContextDistributor2. Tags: 1 noun, 2 verb, 6 proper name, 27 punctuation.
 */
public class ContextPipelineTest {

	/**
	 * A class rule, not a per-test rule, so the files written in runModel stay in place for every
	 * test method.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set in runModel; write and path resolve against it, so they only work after setup.
	 */
	private static File dir;

	/**
	 * Each line holds a word followed by its tags, either bare or as tag:probability pairs, and a
	 * blank line ends each sentence. ראה and ספר are split evenly between verb and noun, and every
	 * other word has one tag.
	 */
	private static final String CORPUS = "דני 6\nראה 2:0.5 1:0.5\nספר 1:0.5 2:0.5\n. 27\n\n"
			+ "דני 6\nאכל 2\nספר 1:0.5 2:0.5\n. 27\n\n" + "דני 6\nראה 2:0.5 1:0.5\nילד 1\n. 27\n";

	private static File write(String name, String text, Charset cs) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(cs));
		return f;
	}

	private static String path(String name) {
		return new File(dir, name).getPath();
	}

	/**
	 * Deserializes a TagGivenTupleProb written by the pipeline and returns its map from a word or
	 * context tuple to tag probabilities.
	 */
	private static Map<Tuple, Map<Long, Double>> read(String name) throws Exception {
		return ((TagGivenTupleProb)new ObjectInputStream(new FileInputStream(path(name))).readObject()).getData();
	}

	@BeforeClass
	public static void runModel() throws Exception {
		dir = tmp.getRoot();
		new File("/freespace/phd/jdoe").mkdirs();
		write("corpus/c.txt", CORPUS, Charset.forName("windows-1255"));
		MainRunner r = MainRunner.run(GenerateInitialData.class, path("corpus"), path("words.ser"), path("init.ser"), "1", "1", "1");
		assertEquals(r._out, 0, r._exit);
		// runIn uses the temporary folder as the working directory. EM_backup reads both
		// GenerateInitialData outputs and writes tw.ser and tc.ser, which the tests read back as
		// the word table and the context table.
		r = MainRunner.runIn(tmp.getRoot(), EM_backup.class, path("words.ser"), path("init.ser"), path("tw.ser"), path("tc.ser"));
		assertEquals(r._out, 0, r._exit);
	}

	@Test
	public void generateInitialDataTakesTheAnalysesOfEachWord() throws Exception {
		Map<Tuple, Map<Long, Double>> init = read("init.ser");
		// There are six distinct words: דני, ראה, ספר, ., אכל and ילד. A word seen only with one
		// bare tag, such as אכל, gets that tag with probability 1.0.
		assertEquals(6, init.size());
		assertEquals(Map.of(1L, 0.5, 2L, 0.5), init.get(Tuple.fromString("ספר")));
		assertEquals(Map.of(2L, 1.0), init.get(Tuple.fromString("אכל")));
	}

	/** Every word and context distribution sums to one; the shared context pulls ראה to verb. */
	@Test
	public void emBackupReestimatesWordAndContextTags() throws Exception {
		Map<Tuple, Map<Long, Double>> words = read("tw.ser"), contexts = read("tc.ser");
		assertEquals(6, words.size());
		assertEquals(8, contexts.size());
		for (Map<Long, Double> m : words.values())
			EM_backup.verifyTagsSumToOne(m);
		for (Map<Long, Double> m : contexts.values())
			EM_backup.verifyTagsSumToOne(m);
		assertEquals(2 / 3.0, words.get(Tuple.fromString("ראה")).get(2L), 1e-5);
		assertEquals(2 / 3.0, words.get(Tuple.fromString("ספר")).get(1L), 1e-5);
		// דני ספר is the pair of words around ראה in the first sentence and around אכל in the
		// second.
		assertEquals(2 / 3.0, contexts.get(Tuple.fromString("דני ספר")).get(2L), 1e-5);
	}

	/** The distributors analyse text with SimpleAnalyzer over a small lexicon in the home directory. */
	@Test
	public void contextDistributorsWriteTheDistributions() throws Exception {
		// Each lexicon line is a word followed by tag and lemma pairs, so ראה and ספר each get a
		// verb analysis and a noun analysis.
		write("home/dinflections.data", "דני 6 דני\nראה 2 ראה 1 ראה\nספר 1 ספר 2 ספר\n. 27 .\n", StandardCharsets.UTF_8);
		write("home/dprefixes.data", "ו 16777216\n", StandardCharsets.UTF_8);
		write("home/gimatria.data", "", StandardCharsets.UTF_8);
		write("text.txt", "דני ראה ספר\n", StandardCharsets.UTF_8);
		// Word and count lines. The blank line and the ###NUMBER### line produce no output, and
		// מים, which is absent from the model, is copied as it stands.
		write("tokens.txt", "ראה 3\n\n###NUMBER### 4\nמים 2\n", StandardCharsets.UTF_8);
		// Similar-words lines give a word, a tag, a similar word and a count. Lines whose similar
		// word is the word itself do not count, so ספר, which has only such lines, ends up
		// uniform.
		write("sw.txt", "ראה 2 ראה 2\nראה 1 ראה 2\nראה 2 ראתה 3\nספר 1 ספר 2\nספר 2 ספר 2\n", StandardCharsets.UTF_8);
		String home = Dir.TAGGER_HOMEDIR;
		// The finally block restores the static home directory even if a main throws, so later
		// tests see the old value.
		Dir.TAGGER_HOMEDIR = path("home") + File.separator;
		try {
			ContextDistributor.main(new String[] { path("tw.ser"), path("tc.ser"), path("text.txt"), path("cd.log"), path("sw.txt") });
			ContextDistributor2.main(new String[] { path("tw.ser"), path("tc.ser"), path("tokens.txt"), path("cd2.txt"), path("sw.txt") });
		} finally {
			Dir.TAGGER_HOMEDIR = home;
		}
		String log = new String(Files.readAllBytes(new File(path("cd.log")).toPath()), StandardCharsets.UTF_8);
		// word-context: the average of the word tags and those of the context "דני ספר", both (1/3, 2/3)
		assertTrue(log, log.matches("(?s).*ראה word-context dist: \t0\\.3333\\d*\tnoun\n\t0\\.6666\\d*\tverb.*"));
		// Levinger: ראה has the similar word ראתה only as a verb; ספר has none, so uniform
		assertTrue(log, log.contains("ראה Levinger dist: \t0.0\tnoun\n\t1.0\tverb"));
		assertTrue(log, log.contains("ספר Levinger dist: \t0.5\tnoun\n\t0.5\tverb"));
		// String.split drops the trailing empty string after the last newline, so a length of two
		// means exactly two output records.
		String[] lines = new String(Files.readAllBytes(new File(path("cd2.txt")).toPath()), StandardCharsets.UTF_8).split("\n");
		assertEquals(2, lines.length);
		// A line holds the word, its count from tokens.txt, and then tag and probability pairs: 1
		// (noun) at one third and 2 (verb) at two thirds.
		assertTrue(lines[0], lines[0].matches("ראה 3 1 0\\.3333\\d* 2 0\\.6666\\d*"));
		assertEquals("מים 2", lines[1]);
	}
}
