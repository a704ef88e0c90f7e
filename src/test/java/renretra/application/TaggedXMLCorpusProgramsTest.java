/*
 * Runs the corpus command-line programs against a small tagged XML corpus that is written once per
 * class into a temporary folder. init writes the corpus, then runs EasyFullCorpusInitializer in a
 * child process to produce a data file and a compact file beside it. Every test reads those shared
 * static paths, so init must finish first. Each test then runs one program's main on the corpus
 * and the compact file and checks fragments of the log or model it writes.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Defs;
import renretra.corpus.Tag;
import renretra.parser.corpus.TaggedXMLCorpus;
import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;

// the corpus tools on the tagged XML corpus of TaggedXMLCorpus and the compact data that
// EasyFullCorpusInitializer makes of it
public class TaggedXMLCorpusProgramsTest {

	/**
	 * A class rule keeps the folder alive across all tests, so the static paths set in init stay
	 * valid until the class ends.
	 */
	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static String _corpus, _data, _compact;

	@BeforeClass
	public static void init() throws Exception {
		_corpus = TaggedXMLCorpus.write(_tmp.newFolder("corpus")).getPath();
		_data = path("data.txt");
		// The initializer is given only the data path, and the compact file is expected next to it
		// under this suffixed name.
		_compact = _data + "-compact";
		MainRunner run = MainRunner.run(EasyFullCorpusInitializer.class, _corpus, path("init.log"), _data);
		// The child's captured output is the assertion message, so a nonzero exit reports what the
		// program printed.
		assertEquals(run._out, 0, run._exit);
	}

	static String path(String name) {
		return new File(_tmp.getRoot(), name).getPath();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void testEasyFullCorpusInitializer() throws Exception {
		// The tokens session header must be followed by the count 9 on its own line.
		assertTrue(read(_data).contains(Defs.TOKENS_SESSION + "\n9\n"));
		assertTrue(read(_data).contains(" אוכל 2\n"));
		CompactCorpusData data = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(_compact), "UTF-8")));
		// The returned indexes are discarded; each lookup passes only because the word or tag is
		// present, since an unknown word throws UnknownWordException.
		for (String word : new String[] { "ה", "ילד", "ל", "ו", "אוכל", "!!" })
			data.getWordIndex(word);
		data.getTagIndex(Bitmask.BASEFORM_POS_UNKNOWN);
		data.getTagIndex(TaggedXMLCorpus.SUF_MS3);
		// The 30 EOS words follow the corpus words, so first index + 29 is the 30th. Its name is
		// EOS_STR followed by 30, and its tag bitmask is -30.
		assertEquals(Defs.EOS_STR + "30", data.getWordStr(data.getFirstEOSWordIndex() + 29));
		assertEquals(-30L, data.getTagBitmask(data.getFirstEOSTagIndex() + 29));
	}

	@Test
	public void testGenerateIchpats() throws Exception {
		GenerateIchpats.main(new String[] { _corpus, _compact, path("ichpats.log") });
		String log = read(path("ichpats.log"));
		assertTrue(log, log.contains("Number of word types: 2, Number of examples: 2\n"));
		assertTrue(log.contains("------ איכפת\nלא איכפת לו\n------ אכפת\nאכפת לה מאוד\n"));
	}

	@Test
	public void testGenerateLPrepVerbOrAdjComp() throws Exception {
		GenerateLPrepVerbOrAdjComp.main(new String[] { _corpus, _compact, path("lprep.log") });
		String log = read(path("lprep.log"));
		assertTrue(log, log.contains("Number of word types: 2, Number of examples: 2\n\nאיכפת\t1\nאכפת\t1\n"));
	}

	@Test
	public void testGenerateParticiples() throws Exception {
		GenerateParticiples.main(new String[] { _corpus, _compact, path("participles.log") });
		String log = read(path("participles.log"));
		assertTrue(log, log.contains("Number of word types: 1, Number of examples: 2\n\nאוכל\t1\n"));
	}

	@Test
	public void testGenerateLettersModel() throws Exception {
		GenerateLettersModel.main(new String[] { _corpus, _compact, path("letters.log"), path("model") });
		// The model file name is the model prefix, a dash and the trimmed tag name of PART, and
		// the file must hold 8 lines.
		List<String> lines = Files.readAllLines(new File(path("model") + "-" + Tag.toString(TaggedXMLCorpus.PART).trim()).toPath());
		assertEquals(8, lines.size());
		assertEquals("א:~:1 ו:~:2 כ:~:3 ל:~:4 ל:~:-4 כ:~:-3 ו:~:-2 א:~:-1  1", lines.get(4));
		assertTrue(lines.get(3).endsWith(" 0"));
	}

	@Test
	public void testGetTagDistribution() throws Exception {
		GetTagDistribution.main(new String[] { _corpus, path("dist.txt") });
		String dist = read(path("dist.txt"));
		assertTrue(dist, dist.contains("אוכל 4 1 0.125 2 0.25 9 0.625\n"));
		assertTrue(dist.contains("לא 1 13 1.0\n"));
		// The token "!!" must get no line in the distribution.
		assertFalse(dist.contains("!!"));
	}
}
