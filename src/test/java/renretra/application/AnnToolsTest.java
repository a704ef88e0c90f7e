/*
 * Checks the programs that read paired .txt/.ann files, plus TestGenderNumber1 on a compact data
 * file, by running each one and inspecting its output. Before each test, writeAnnDir writes file
 * 1: a four-line text, and an .ann with one Annotation per word in text order. The run helper
 * starts a program in a child JVM with the directory and an output path, requires exit code 0, and
 * returns the output file decoded as UTF-8. Most checks match substrings, so the rest of each
 * report can change without breaking them.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.util.Bitmask;

// The .txt/.ann tools and TestGenderNumber1, each run on a small input
public class AnnToolsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();
	File _dir;

	@Before
	public void writeAnnDir() throws Exception {
		_dir = _tmp.newFolder("ann");
		// The eleven types match the eleven words of the four lines, one each, in text order.
		writeAnn("1", "ובבית הספר\nהוא לא יכול ללכת\nהילד הולך הביתה\nהוא הולך\n",
			"prefix-conjunction,prefix-preposition,prefix-definite-article,noun,masculine,singular,construct",
			"prefix-definite-article,noun,cont", "pronoun,personal,masculine,singular,3", "negation", "modal,present",
			"verb,to-infinitive", "prefix-definite-article,noun,masculine,singular", "verb,present,masculine,singular", "adverb",
			"pronoun", "verb,present");
	}

	void writeAnn(String name, String txt, String... anns) throws Exception {
		write(new File(_dir, name + ".txt"), txt);
		String ann = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AnnotationFile version=\"2.4\">\n"
			+ "<features list=\"filename,annotator,id,comment\"/>\n<annotators list=\"tagger,annotator,jdoe\"/>\n";
		for (int i = 0; i < anns.length; i++)
			ann += "<Annotation type=\"" + anns[i] + "\" span=\"" + i + ".." + (i + 1) + "\" id=\"" + (i + 2) + "\"/>\n";
		write(new File(_dir, name + ".ann"), ann + "</Annotation>\n</AnnotationFile>\n");
	}

	static void write(File file, String str) throws Exception {
		Files.write(file.toPath(), str.getBytes(StandardCharsets.UTF_8));
	}

	String run(Class<?> main) throws Exception {
		File out = new File(_tmp.getRoot(), "out");
		MainRunner run = MainRunner.run(main, _dir.getPath(), out.getPath());
		// The child's output becomes the failure message when it exits non-zero.
		assertEquals(run._out, 0, run._exit);
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void generateAnnConll() throws Exception {
		File log = new File("GenerateAnnConll.log");
		// GenerateAnnConll.log in the working directory is removed after the run only if the test
		// did not find it there first.
		boolean bLog = log.exists();
		File out = new File(_tmp.getRoot(), "conll");
		MainRunner run = MainRunner.run(GenerateAnnConll.class, _dir.getPath(), out.getPath(), "0");
		if (!bLog)
			log.delete();
		assertEquals(run._out, 0, run._exit);
		// Each line gives sentence index, word index, surface, segment, type and "unspecified". A
		// prefixed word such as ובבית yields one line per prefix plus one for its base, and a
		// blank line closes each sentence.
		assertEquals("0 0 ובבית ו prefix-conjunction unspecified\n"
			+ "0 0 ובבית ב prefix-preposition unspecified\n"
			+ "0 0 ובבית בית noun-cont construct\n"
			+ "0 1 הספר ה prefix-definite-article unspecified\n"
			+ "0 1 הספר ספר noun unspecified\n\n"
			+ "1 0 הוא הוא pronoun unspecified\n1 1 לא לא negation unspecified\n"
			+ "1 2 יכול יכול modal unspecified\n1 3 ללכת ללכת verb unspecified\n\n"
			+ "2 0 הילד ה prefix-definite-article unspecified\n2 0 הילד ילד noun unspecified\n"
			+ "2 1 הולך הולך participle unspecified\n2 2 הביתה הביתה adverb unspecified\n\n"
			+ "3 0 הוא הוא pronoun unspecified\n3 1 הולך הולך participle unspecified\n\n",
			new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void generateModalSamples() throws Exception {
		String out = run(GenerateModalSamples.class);
		// File 1 has 11 words, and יכול is the only modal word.
		assertTrue(out, out.contains("Total number of words: 11, Total Number of modal word types instances: 1 ("));
		assertTrue(out, out.endsWith("-----\n\n\n\nיכול\n"));
	}

	@Test
	public void generateNegationSamples() throws Exception {
		String out = run(GenerateNegationSamples.class);
		assertTrue(out, out.contains("Total Number of negation word types: 1 ("));
		// A negation word is followed by each sentence that contains it, indented by a tab.
		assertTrue(out, out.endsWith("--- לא ---\n\tהוא לא יכול ללכת\n\n"));
	}

	@Test
	public void generateParticipleSamples() throws Exception {
		// a cont token takes the pos of the token before it; the article hidden after a preposition is a prefix too
		writeAnn("2", "הוא בית ספר שומר\nישן בבית\n", "pronoun", "noun", "cont", "verb,present", "verb,present",
			"prefix-preposition,prefix-definite-article,noun");
		// File 2 adds שומר, a participle that ends its sentence, and ישן, a participle followed by
		// a prefixed word.
		String out = run(GenerateParticipleSamples.class);
		// the participle ending a sentence once made the program fail
		assertTrue(out, out.contains("Total Number of participle word instances: 4 ("));
		// An empty next type means the participle is the last word of its sentence.
		assertTrue(out, out.contains("--- הולך ---\n------ current: participle, next:  ------\n\tהוא הולך\n"
			+ "------ current: participle, next: adverb ------\n\tהילד הולך הביתה\n\n"));
		assertTrue(out, out.endsWith("--- ישן ---\n------ current: participle, next: prefix-preposition ------\n\tישן בבית\n\n"
			+ "--- שומר ---\n------ current: participle, next:  ------\n\tהוא בית ספר שומר\n\n"));
		// Run on the same directory, the participle and modal reports must agree on every line
		// before the samples, except for Total lines other than the per-type word counts.
		assertEquals(posCounts(run(GenerateModalSamples.class)), posCounts(out));
	}

	static String posCounts(String out) {
		// (?s) lets .* span lines, cutting everything from the first run of 69 dashes; (?m) then
		// drops each line that starts with Total, unless it reads "Total Number of <one word>
		// words:".
		return out.replaceAll("(?s)-{69}.*", "").replaceAll("(?m)^Total (?!Number of [^ ]+ words:).*\n", "");
	}

	@Test
	public void testGenderNumber1() throws Exception {
		// "both" marks a noun base as masculine-feminine and singular-plural, sgender gives a noun
		// a masculine-feminine suffix, and the third tag is a bare noun.
		long both = Bitmask.BASEFORM_POS_NOUN | Bitmask.BASEFORM_GENDER_MASCULINEFEMININE | Bitmask.BASEFORM_NUMBER_SINGULARPLURAL;
		long sgender = Bitmask.BASEFORM_POS_NOUN | Bitmask.SUFFIX_GENDER_MASCULINEFEMININE;
		File data = _tmp.newFile("compact");
		// Each section header is followed by its entry count, then index-value lines: one word and
		// three tags.
		write(data, "###WORDS###\n1\n0 בית\n###TAGS###\n3\n0 " + both + "\n1 " + sgender + "\n2 " + Bitmask.BASEFORM_POS_NOUN + "\n");
		File log = new File(_tmp.getRoot(), "log");
		MainRunner run = MainRunner.run(TestGenderNumber1.class, data.getPath(), log.getPath());
		assertEquals(run._out, 0, run._exit);
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// Each tag must be listed under the heading of its kind, between that heading and the next
		// one.
		assertTrue(out, out.contains("Baseform Both\n=============\n\n\n\npos=noun,gender=masculine-feminine,number=singular-plural\n\n\n\nBaseform Gender"));
		assertTrue(out, out.contains("Suffix Gender\n=============\n\n\n\npos=noun,suffix-gender=masculine-feminine\n\n\n\nSuffix Number"));
	}
}
