/*
 * Builds small corpora in a per-test temporary folder, runs a corpus initialiser and then the
 * model programs on its output through MainRunner, and checks every model file in two ways.
 * assertRowsSumToOne walks the text sections of a model and checks that PI and each non-empty row
 * of A, A3 and, when asked, B sum to one. assertLoadsBack parses the file into ProbModel3, writes
 * it out again, and compares the two token by token. Each model program takes the initialiser's
 * output, so the initialiser always runs first.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.prob.ProbModel3;
import renretra.util.MyBufferedReader;

/**
 * EasyProbModelInitializer, EasyTrain, DumpProbModelInitializer and Initializer on the outputs
 * of the corpus initialisers.
 */
public class ProbModelProgramsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	File file(String name, String text) throws Exception {
		File f = new File(_tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	String path(String name) {
		return new File(_tmp.getRoot(), name).getPath();
	}

	/**
	 * Runs a main class and fails, showing its captured output, unless it exits with 0.
	 */
	static void run(Class<?> main, String... args) throws Exception {
		MainRunner r = MainRunner.run(main, args);
		assertEquals(r._out, 0, r._exit);
	}

	static List<String> lines(String f) throws Exception {
		return Files.readAllLines(new File(f).toPath());
	}

	/**
	 * The probability is the second space-separated field of a trimmed line, after its key.
	 */
	static double value(String line) {
		return Double.parseDouble(line.trim().split(" ")[1]);
	}

	/** PI and the rows of A and A3 (and of B, with its unseen mass, when bB) sum to one */
	static void assertRowsSumToOne(String f, boolean bB) throws Exception {
		List<String> l = lines(f);
		// The count of PI entries sits two lines below the section title, and the entries follow
		// it.
		int p = l.indexOf("###VECTOR-PI###") + 2;
		double sum = 0;
		for (int i = 1; i <= Integer.parseInt(l.get(p)); i++)
			sum += value(l.get(p + i));
		assertEquals(1.0, sum, 1e-9);
		for (String title : new String[] { "###MATRIX-A###", "###MATRIX-A3###", "###MATRIX-B###" }) {
			boolean b = title.contains("B");
			if (b && !bB)
				continue;
			// For A and A3, the row count is on the line right after the title. For B it is two
			// lines down, with the column count n on the line in between; that line is read as
			// l.get(p - 2) once p has moved past the row count.
			p = l.indexOf(title) + (b ? 2 : 1);
			int rows = Integer.parseInt(l.get(p++)), n = b ? Integer.parseInt(l.get(p - 2)) : 0;
			for (int r = 0; r < rows; r++) {
				// A B row has a header line, an unseen-mass line and one more line before its
				// entry count c; an A row has only a header line. The row sum adds the unseen mass
				// once for each of the n - c unlisted columns. For example, n = 5, c = 3 and
				// unseen 0.1 give 0.2 plus the three listed values; for A, n and unseen are both
				// 0, so this term vanishes.
				double unseen = b ? Double.parseDouble(l.get(p + 1)) : 0;
				p += b ? 3 : 1;
				int c = Integer.parseInt(l.get(p++));
				sum = (n - c) * unseen;
				for (int i = 0; i < c; i++)
					sum += value(l.get(p++));
				// Rows with no listed entries are not checked.
				if (c > 0)
					assertEquals(title + " row " + r, 1.0, sum, 1e-9);
			}
		}
	}

	/** the model loads back (as ProbModel3 reads it) and writes the same numbers */
	static void assertLoadsBack(String f, boolean bFull) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ProbModel3(new MyBufferedReader(new FileReader(f)), true, false, true, bFull).toFile(new PrintStream(bytes), true);
		// Splitting on whitespace makes the comparison ignore layout. Tokens starting with # must
		// match exactly, and numbers must match within 1e-12.
		String[] a = new String(Files.readAllBytes(new File(f).toPath())).split("\\s+"), b = bytes.toString().split("\\s+");
		assertEquals(a.length, b.length);
		for (int i = 0; i < a.length; i++)
			if (a[i].startsWith("#"))
				assertEquals(a[i], b[i]);
			else
				assertEquals(Double.parseDouble(a[i]), Double.parseDouble(b[i]), 1e-12);
	}

	/**
	 * Two three-token sentences, one tag per word, each followed by a blank line.
	 */
	static final String CC = "the 7\ncat 1\nwe 5\n\nwe 5\nrun 2\nthe 7\n\n";

	@Test
	public void easyProbModelInitializerAndEasyTrain() throws Exception {
		// Two copies of CC plus two sentences in which dog has two tags, 1 and 2.
		file("cc/a.txt", CC + CC + "the 7\ndog 1 2\nwe 5\n\nwe 5\ndog 1 2\nthe 7\n");
		// Two rounds, one without flags and one with -words -heb -pos. Each round's files are
		// suffixed with its flag count, 0 or 3, so the rounds do not overwrite each other.
		for (String[] flags : new String[][] { {}, { "-words", "-heb", "-pos" } }) {
			boolean bWords = flags.length > 0;
			String ccd = path("ccd" + flags.length), pm = path("pm" + flags.length), out = path("out" + flags.length);
			run(EasyCorpusInitializer.class, concat(new String[] { path("cc"), ccd, path("log") }, flags));
			// In the flagged round, the model initialiser gets its own flag list, which adds -synt
			// and -unif.
			String[] pflags = bWords ? new String[] { "-heb", "-words", "-synt", "-unif", "-pos" } : flags;
			run(EasyProbModelInitializer.class, concat(new String[] { path("cc"), path("log"), ccd, pm, path("cc") }, pflags));
			assertRowsSumToOne(pm, false);
			assertLoadsBack(pm, false);

			run(EasyTrain.class, concat(new String[] { ccd, pm, path("cc"), path("log"), out }, flags));
			// Training must change the model, and the trained output is also checked with its B
			// rows.
			assertFalse(lines(pm).equals(lines(out)));
			assertRowsSumToOne(out, true);
			assertLoadsBack(out, false);
		}
	}

	/**
	 * Three sentences of tagged XML. Every first analysis is selected with score 0.75, and a
	 * second analysis, present only for dog, gets 0.25.
	 */
	static String tx() {
		StringBuilder sb = new StringBuilder("<corpus><article id=\"1\"><paragraph id=\"1\">\n");
		String[][] sentences = { { "the 7", "cat 1", "we 5" }, { "we 5", "run 2", "the 7" }, { "the 7", "dog 1 2", "we 5" } };
		for (int s = 0; s < sentences.length; s++) {
			sb.append("<sentence id=\"").append(s + 1).append("\">\n");
			for (int t = 0; t < 3; t++) {
				String[] f = sentences[s][t].split(" ");
				sb.append("<token id=\"").append(t + 1).append("\" surface=\"").append(f[0]).append("\">\n");
				for (int a = 1; a < f.length; a++)
					sb.append("<analysis id=\"").append(a).append("\" tag=\"").append(f[a]).append("\" lemma=\"").append(f[0])
						.append("\" base=\"").append(f[0]).append("\" score=\"").append(a == 1 ? 0.75 : 0.25)
						.append(a == 1 ? "\" selected=\"true\">" : "\">").append("</analysis>\n");
				sb.append("</token>\n");
			}
			sb.append("</sentence>\n");
		}
		return sb.append("</paragraph></article></corpus>\n").toString();
	}

	@Test
	public void dumpProbModelInitializer() throws Exception {
		file("tx/a.xml", tx());
		run(EasyFullCorpusInitializer.class, path("tx"), path("log"), path("cd"));
		String[] b3 = new String[2];
		// Five argument triples for DumpProbModelInitializer. The two runs starting with 0 and 2
		// store their B3 section in b3: at index 0 when the third value is 3, and at index 1 when
		// it is 33.
		for (String[] a : new String[][] { { "0", "2", "3" }, { "1", "3", "33" }, { "1", "2", "3" }, { "0", "2", "33" }, { "0", "3", "3" } }) {
			String pm = path("pm" + String.join("", a));
			run(DumpProbModelInitializer.class, path("tx"), path("log"), path("cd-compact"), "sw", pm, a[0], a[1], a[2], "1", "1");
			assertRowsSumToOne(pm, false);
			assertLoadsBack(pm, true);
			String text = String.join("\n", lines(pm));
			if (a[0].equals("0") && a[1].equals("2"))
				b3[a[2].length() - 1] = text.substring(text.indexOf("###MATRIX-B3###"));
		}
		// B3 rows (previous, current) against (next, current)
		assertFalse(b3[0].equals(b3[1]));
	}

	@Test
	public void initializer() throws Exception {
		file("tx/a.xml", tx());
		// Initializer writes two models, pm.w and pm.t, and both are checked below.
		run(Initializer.class, path("tx"), path("log"), path("cd"), path("sw"), path("pm"), path("cc"));
		for (String ext : new String[] { ".w", ".t" }) {
			assertRowsSumToOne(path("pm") + ext, false);
			assertLoadsBack(path("pm") + ext, true);
		}
	}

	static String[] concat(String[] a, String[] b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
