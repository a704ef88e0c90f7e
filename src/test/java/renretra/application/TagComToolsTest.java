/*
 * Builds tag bitmasks from Bitmask constants and writes gold, auto and k-best files into a
 * per-test temporary folder. It then runs TagCom, TagComPreRe2 and TagComPreRe4 through MainRunner
 * and checks the figures they print and the reports or logs they write. The TagComPreRe tests
 * create a fixed log directory before the run and read the log from it afterwards.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.corpus.Tag;
import renretra.util.Bitmask;

public class TagComToolsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * NOUN_M and NOUN_F differ only in gender; PRESENT and PARTICIPLE differ in part of speech and
	 * tense; PRON1 and PRON2 differ only in pronoun type. The tests exercise each of these
	 * differences.
	 */
	static final long NOUN_M = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINE | Bitmask.BASEFORM_NUMBER_SINGULAR;
	static final long NOUN_F = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_FEMININE | Bitmask.BASEFORM_NUMBER_SINGULAR;
	static final long PRESENT = Bitmask.BASEFORM_POS_VERB | Bitmask.BASEFORM_TENSE_PRESENT | Bitmask.BASEFORM_NUMBER_SINGULAR;
	static final long PARTICIPLE = Bitmask.BASEFORM_POS_PARTICIPLE | Bitmask.BASEFORM_NUMBER_SINGULAR;
	static final long PN = Bitmask.BASEFORM_POS_PROPERNAME;
	static final long PRON1 = Bitmask.BASEFORM_POS_PRONOUN | Bitmask.BASEFORM_TYPE_PERSONAL;
	static final long PRON2 = Bitmask.BASEFORM_POS_PRONOUN | Bitmask.BASEFORM_TYPE_DEMONSTRATIVE;

	String write(String name, String text) throws Exception {
		File f = new File(_tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tagComCountsFieldErrors() throws Exception {
		// the @-preposition counts as a preposition; the noun differs in gender only
		String gold = write("gold", "את\n" + Bitmask.BASEFORM_POS_AT_PREP + " P0\n\nבית ~\n" + NOUN_M + " P0\n\nילד\n" + NOUN_M + " P0\n\n12 ?\n0 P0\n\n");
		// TagCom reads one token per block: a word line, a bitmask-and-code line, then a blank
		// line. Here ילד differs from gold in gender and in its code.
		String auto = write("auto", "את\n" + Bitmask.BASEFORM_POS_PREPOSITION + " P0\n\nבית\n" + NOUN_M + " P0\n\nילד\n" + NOUN_F + " P1\n\n12\n0 P0\n\n");
		String out = _tmp.getRoot() + "/out";
		assertEquals(0, MainRunner.run(TagCom.class, gold, auto, out)._exit);
		String text = read(out);
		assertTrue(text, text.contains("Unspecified, Line 5\n\tבית\t" + Tag.toString(NOUN_M) + "\n"));
		assertTrue(text, text.contains("Line 8\n\tילד\t" + Tag.toString(NOUN_M) + "\n\tילד\t" + Tag.toString(NOUN_F) + "\n"));
		// Only ילד counts as an error among the three scored tokens, and it is a gender error.
		assertTrue(text, text.contains("Total: 1 of 3\n"));
		assertTrue(text, text.contains("Pattern Only: 1 of 3\n"));
		assertTrue(text, text.contains("Gender Erros: 1 of total 1 errors (1.0)\nNumber Erros: 0 "));
		assertTrue(text, text.contains("Problems with the morphological analyzer 1 of 4"));
		assertTrue(text, text.contains("Unclear morphological analyzer analyses 1 of 4"));
		assertFalse(text, text.contains("Tag:"));
	}

	@Test
	public void tagComPreRe2ScoresAnalysesAndTokens() throws Exception {
		new File("/freespace/phd/user1").mkdirs();
		// Two sentences of word and bitmask lines; in the auto file, b carries two tags.
		String gold = write("gold", "a " + PRESENT + "\nb " + NOUN_M + "\n\nc " + PRON1 + "\nd " + NOUN_M + "\n");
		String auto = write("auto", "a " + PARTICIPLE + "\nb " + PN + " " + NOUN_M + "\n\nc " + PRON2 + "\nd " + PRESENT + "\n");
		String out = MainRunner.run(TagComPreRe2.class, gold, auto)._out;
		// Without -type, a counts as right (present equals participle) and so does c (pronoun type
		// is ignored). That gives 3 right out of 5 auto analyses, 0.6, and 3 out of 4 tokens,
		// 0.75.
		assertTrue(out, out.contains("precision: 0.6\nprecision2: 0.75\n"));
		String log = read("/freespace/phd/user1/TagComPreRe2.log");
		// Only d, a noun tagged as a present verb, is logged.
		assertEquals("d (" + Tag.toString(NOUN_M, false) + ")\n\t" + Tag.toString(PRESENT, true) + "\n", log);
		// with -type the pronoun types count, and a present verb no longer equals a participle
		out = MainRunner.run(TagComPreRe2.class, gold, auto, "-type")._out;
		// With -type, only b is right: 1 of 5 analyses gives 0.2, and 1 of 4 tokens gives 0.25.
		assertTrue(out, out.contains("precision: 0.2\nprecision2: 0.25\n"));
		// an auto preposition against a noun is a miss; a token tagged -1 by hand is left out
		out = MainRunner.run(TagComPreRe2.class, write("gold", "e " + NOUN_M + "\nf -1\n"), write("auto", "e 7\nf " + NOUN_M + "\n"))._out;
		// Only e is scored, and it is wrong, so both figures are 0.
		assertTrue(out, out.contains("precision: 0.0\nprecision2: 0.0\n"));
	}

	@Test
	public void tagComPreRe4ScoresAutoAndKbest() throws Exception {
		new File("/freespace/phd/someuser").mkdirs();
		String gold = write("gold", "x " + PN + "\ny " + NOUN_M + "\n\n");
		String auto = write("auto", "x " + PN + "\ny " + NOUN_F + "\n\n");
		String kbest = write("kbest", "x " + NOUN_M + "\ny " + NOUN_F + " " + NOUN_M + "\n\n");
		// The auto file misses y, so both auto figures are 1 of 2.
		String out = MainRunner.run(TagComPreRe4.class, gold, auto, kbest)._out;
		assertTrue(out, out.contains("auto precision: 0.5\nauto precision2: 0.5\nkbest precision: 0.5\nkbest precision2: 1.0\n"));
		String log = read("/freespace/phd/someuser/TagComPreRe4.log");
		// The log opens with the auto errors: the sentence's words, then y with its gold tag and
		// its auto tag.
		assertTrue(log, log.startsWith("--------------Auto erros:\n\nx y\ny\t" + Tag.toString(NOUN_M, false) + "\n\t" + Tag.toString(NOUN_F, true) + "\n\n"));
		// after a quote line k-best reads z's own line; w's preposition misses; v, tagged -1, is left out
		gold = write("gold", "x\"y " + NOUN_M + "\nz " + NOUN_M + "\nw " + NOUN_M + "\nv -1\n\n");
		String lines = "q " + NOUN_F + "\nq 1\nq 1\nz " + NOUN_M + "\nw 7\nv " + NOUN_M + "\n\n";
		// The same lines serve as both the auto file and the k-best file, so in this case both
		// pairs of figures match.
		out = MainRunner.run(TagComPreRe4.class, gold, write("auto", lines), write("kbest", lines))._out;
		assertTrue(out, out.contains("auto precision: 0.5\nauto precision2: 0.5\nkbest precision: 0.5\nkbest precision2: 0.5\n"));
	}
}
