/*
 * Runs several analyser-data programs end to end on small tagged XML or text corpora written into
 * a temporary folder, and checks their output files or console text. Before any test,
 * LexiconProgramsTest.writeData writes the lexicon data the programs read. The tagged helper
 * builds a one-sentence corpus from surface/tag pairs. Some programs run through MainRunner in a
 * child JVM, so their exit code and output can be checked; the others are called through main
 * directly.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;

// The programs that read SimpleAnalyzer's output back through the parsers and extractors, on the
// analyser data LexiconProgramsTest writes.
public class AnalyzerProgramsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@BeforeClass
	public static void writeData() throws Exception {
		LexiconProgramsTest.writeData();
	}

	static String tagged(String... tokens) {
		String ret = "<corpus><article id=\"1\"><paragraph id=\"1\"><sentence id=\"1\">\n";
		// tokens alternates surface and tag, so i steps by 2 and token ids go 0, 2, 4; each token
		// gets one selected analysis whose lemma and base equal its surface.
		for (int i = 0; i < tokens.length; i += 2)
			ret += "<token id=\"" + i + "\" surface=\"" + tokens[i] + "\">\n<analysis id=\"1\" tag=\"" + tokens[i + 1] + "\" lemma=\"" + tokens[i]
				+ "\" base=\"" + tokens[i] + "\" score=\"1.0\" selected=\"true\">\n</analysis>\n</token>\n";
		return ret + "</sentence>\n</paragraph></article></corpus>\n";
	}

	@Test
	public void countUnknownsInTaggedCorpus() throws Exception {
		File in = _tmp.newFolder("in"), log = new File("tmp.log");
		LexiconProgramsTest.write(in + "/a.xml", tagged("בית", "66817", "צצצ", "66817", "שקד", "1", ".", "27"), "UTF-8");
		// tmp.log in the working directory is deleted after the run only if it was not there
		// before, so an existing log survives the test.
		boolean bLog = log.exists();
		MainRunner run = MainRunner.run(CountUnknownsInTaggedCorpus.class, in.getPath());
		// Of the 4 tokens, one is unknown and one has an unknown analysis: 1/4 gives 25.0% for
		// each.
		if (!bLog)
			log.delete();
		// צצצ has no analysis, no analysis of שקד has the tagged bitmask
		assertEquals("Number of token instances 4\nNumber of unknown tokens 1, 25.0%\nNumber of unknown analyses 1, 25.0%\n", run._out);
	}

	@Test
	public void generateKnownBitmasksAndPrefixes() throws Exception {
		File in = _tmp.newFolder("in"), bitmasks = new File(_tmp.getRoot(), "bitmasks"), prefixes = new File(_tmp.getRoot(), "prefixes");
		// the whole file is the first sentence
		LexiconProgramsTest.write(in + "/a.txt", "ובית כותב. שקד", "UTF-8");
		GenerateKnownBitmasksAndPrefixes.main(new String[] { in.getPath(), bitmasks.getPath(), prefixes.getPath() });
		// The expected bitmasks come one per line, in ascending numeric order.
		assertEquals("27\n1283\n1289\n66817\n288002\n16844033\n16909569\n", LexiconProgramsTest.read(bitmasks));
		// The prefixes file is compared in the platform default charset, with ו round-tripped
		// through that charset, so the check holds whatever the charset is: an empty line, then ו.
		assertEquals("\n" + new String("ו".getBytes(Charset.defaultCharset()), Charset.defaultCharset()) + "\n",
			new String(Files.readAllBytes(prefixes.toPath()), Charset.defaultCharset()));
	}

	@Test
	public void getParticipleTokens() throws Exception {
		File in = _tmp.newFile("in"), out = new File(_tmp.getRoot(), "out");
		LexiconProgramsTest.write(in.getPath(), "1 כותב\n2 שקד\n3 ובית\n", "UTF-8");
		MainRunner run = MainRunner.run(GetParticipleTokens.class, in.getPath(), out.getPath(), "-n");
		// The child's output is the failure message, so a non-zero exit shows what it printed.
		assertEquals(run._out, 0, run._exit);
		assertEquals("כותב\tכּוֹתֵב\n", LexiconProgramsTest.read(out));
	}

	@Test
	public void testExtractor() throws Exception {
		File in = _tmp.newFolder("in"), out = new File(_tmp.getRoot(), "out");
		LexiconProgramsTest.write(in + "/a.xml", tagged("בית", "66817", "שקד", "66817"), "UTF-8");
		TestExtractor.main(new String[] { in.getPath(), out.getPath() });
		assertEquals("בית שקד\n", LexiconProgramsTest.read(out));
		// Asking for an output file in a directory that does not exist makes the child exit with
		// code 1.
		assertEquals(1, MainRunner.run(TestExtractor.class, in.getPath(), _tmp.getRoot() + "/none/out")._exit);
	}
}
