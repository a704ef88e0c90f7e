/*
 * Builds a fixed tagged XML corpus for the parser tests. token() assembles a Token from flat
 * groups of analysis arguments, sentence() serialises the tokens with Sentence.toXML, and write()
 * wraps the sentences into the two files. The article ids, the paragraphs and an extra note
 * element in the second file are written by hand, so readers must cope with nesting beyond what
 * toXML produces.
 */
package renretra.parser.corpus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import renretra.application.Defs;
import renretra.corpus.Anal;
import renretra.corpus.Lemma;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.util.Bitmask;

/**
 * Test helper: a small scored tagged XML corpus in two files (the second in a subdirectory, with
 * two articles), written through Sentence.toXML.
 *   1.xml:     לא איכפת לו  /  הילד אוכל !!      (!! has no analysis)
 *   sub/2.xml: אכפת לה מאוד  /  אוכל
 */
public class TaggedXMLCorpus {

	/**
	 * Tag bitmasks shared with TaggedXMLParsersTest, which compares the parsed analyses against
	 * them.
	 */
	public static final long ADJ = Bitmask.BASEFORM_POS_ADJECTIVE, NOUN = Bitmask.BASEFORM_POS_NOUN,
		VERB = Bitmask.BASEFORM_POS_VERB, PART = Bitmask.BASEFORM_POS_PARTICIPLE,
		SUF_MS3 = Bitmask.SUFFIX_FUNCTION_PRONOMIAL | Bitmask.SUFFIX_GENDER_MASCULINE | Bitmask.SUFFIX_NUMBER_SINGULAR | Bitmask.SUFFIX_PERSON_3,
		LPREP = Bitmask.BASEFORM_POS_PREPOSITION | Bitmask.BASEFORM_NUMBER_SINGULAR | Bitmask.BASEFORM_PERSON_3;

	/** str, then per analysis: bitmask, lemma, base, prob; a selected analysis has a negative prob */
	static Token token(String str, Object... anals) {
		Token token = new Token(str);
		// Each step of four arguments reads one analysis: bitmask, lemma string, base and
		// probability.
		for (int i = 0; i < anals.length; i += 4) {
			Anal anal = new Anal(str, (Long) anals[i], new Lemma((String) anals[i + 1], null), (String) anals[i + 2]);
			// Segments are attached by surface string alone: only הילד gets the ה prefix, and only
			// לו gets the suffix ו, carrying the bitmask's bits outside BASEFORM_MASK.
			if (str.equals("הילד"))
				anal.addPrefix("ה", Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE);
			if (str.equals("לו"))
				anal.setSuffix(str.substring(1), (Long) anals[i] & ~Bitmask.BASEFORM_MASK);
			double prob = (Double) anals[i + 3];
			// The absolute value is stored, so -0.75 records 0.75 and also marks that analysis as
			// selected.
			token.addAnal(anal, Math.abs(prob));
			if (prob < 0)
				token.setSelectedAnal(anal);
		}
		return token;
	}

	static String sentence(int id, Token... tokens) {
		Sentence sentence = new Sentence();
		for (Token token : tokens)
			sentence.addToken(token, false);
		// Tokens are added to a fresh Sentence, and the returned XML carries the given id.
		return sentence.toXML(id, false, true);
	}

	public static File write(File dir) throws Exception {
		String s1 = sentence(1, token("לא", Bitmask.BASEFORM_POS_NEGATION, "לא", "לא", -1.0),
			token("איכפת", ADJ, "איכפת", "איכפת", -1.0),
			token("לו", LPREP | Bitmask.BASEFORM_GENDER_MASCULINE | SUF_MS3, "ל", "ל", -1.0));
		String s2 = sentence(2, token("הילד", NOUN | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE, "ילד", "ילד", -1.0),
			token("אוכל", PART, "אכל", "אוכל", -0.75, NOUN, "אוכל", "אוכל", 0.25), token("!!"));
		String s3 = sentence(1, token("אכפת", ADJ, "איכפת", "אכפת", -1.0),
			token("לה", LPREP | Bitmask.BASEFORM_GENDER_FEMININE, "ל", "ל", -1.0),
			token("מאוד", Bitmask.BASEFORM_POS_ADVERB, "מאוד", "מאוד", -1.0));
		// Both analyses weigh 0.5, so only the negative sign makes VERB the selected one.
		String s4 = sentence(2, token("אוכל", PART, "אכל", "אוכל", 0.5, VERB, "אכל", "אוכל", -0.5));
		write(new File(dir, "1.xml"), Defs.XML_FILE_HEAD + s1 + s2 + Defs.XML_FILE_TAIL);
		// The second file is written by hand: two articles under one corpus element, the second
		// opening with a note element before its paragraph.
		write(new File(dir, "sub/2.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<corpus><article id=\"1\"><paragraph id=\"1\">"
			+ s3 + "</paragraph></article><article id=\"2\"><note>x</note><paragraph id=\"1\">" + s4 + "</paragraph></article></corpus>\n");
		return dir;
	}

	static void write(File file, String str) throws Exception {
		// Parent directories are created first so that sub/2.xml can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), str.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		// Writes the corpus into the directory named by the first argument.
		write(new File(args[0]));
	}
}
