package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.corpus.Sentence;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.sw.GenerateSWDB;

// FileTagger on a model the tagged-XML pipeline makes: "x" is a noun (tag 1) or a verb (tag 2) after
// a pronoun (tag 5); nouns emit two words in the corpus, verbs only "x", so the model prefers the verb;
// the similar-words store the tagger reads is empty unless a test makes another
public class FileTaggerTest {

	@ClassRule
	public static TemporaryFolder _tmp = new TemporaryFolder();
	static File _dir, _compact, _model, _dict, _sw;

	static String sentence(int id, String str) {
		String ret = "<sentence id=\"" + id + "\">\n";
		String[] tokens = str.split(" ");
		for (int i = 0; i < tokens.length; i++) {
			String[] p = tokens[i].split(":");
			String[] tags = p[0].matches("x|y") ? new String[] { "1", "2" } : new String[] { p[0].equals("dog") ? "1" : "5" };
			ret += "<token id=\"" + (i + 1) + "\" surface=\"" + p[0] + "\">\n";
			for (int j = 0; j < tags.length; j++)
				ret += "<analysis id=\"" + (j + 1) + "\" tag=\"" + tags[j] + "\" lemma=\"" + p[0] + "\" base=\"" + p[0] + "\""
					+ (tags[j].equals(p.length > 1 ? p[1] : tags[0]) ? " selected=\"true\"" : "") + "></analysis>\n";
			ret += "</token>\n";
		}
		return ret + "</sentence>\n";
	}

	static File write(File file, String str) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), str.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static void run(Class<?> main, String... args) throws Exception {
		MainRunner run = MainRunner.run(main, args);
		assertEquals(run._out, 0, run._exit);
	}

	@BeforeClass
	public static void makeModel() throws Exception {
		_dir = _tmp.getRoot();
		File corpus = new File(_dir, "corpus");
		write(new File(corpus, "1.xml"), Defs.XML_FILE_HEAD + sentence(1, "he x:2 it") + sentence(2, "it dog") + Defs.XML_FILE_TAIL);
		String log = new File(_dir, "log").getPath();
		run(EasyFullCorpusInitializer.class, corpus.getPath(), log, new File(_dir, "cd").getPath());
		_compact = new File(_dir, "cd-compact");
		_model = new File(_dir, "pm");
		run(DumpProbModelInitializer.class, corpus.getPath(), log, _compact.getPath(), "sw", _model.getPath(), "0", "3", "3", "1", "1");
		_dict = new File(_dir, "dict");
		write(new File(_dict, "lexicon"), "he 5 he\nit 5 it\nx 1 x 2 x\ndog 1 dog\ny 1 y 2 y\n");
		_sw = store("sw", "");
	}

	// the similar-words store GenerateSWDB writes from the given similar-words file
	static File store(String name, String swFile) throws Exception {
		File store = new File(_dir, name);
		store.mkdirs();
		run(GenerateSWDB.class, write(new File(_dir, name + ".txt"), swFile).getPath(), store.getPath());
		return store;
	}

	static long selected(File out, int token) throws Exception {
		InputStream stream = new FileInputStream(out);
		List<Sentence> sentences = new TaggedXMLSentenceParser(false).parse(stream);
		stream.close();
		return sentences.get(0).getToken(token).getSelectedAnal().getTag().getBitmask();
	}

	// tags the input with FileTagger and checks each output file reads back with "x" a verb
	static void tag(File in, int format, File out, int order, String... outFiles) throws Exception {
		tag(_compact, _model, 3, in, format, out, order, outFiles);
	}

	static void tag(File compact, File model, int mode, File in, int format, File out, int order, String... outFiles) throws Exception {
		run(FileTagger.class, compact.getPath(), model.getPath(), in.getPath(), "" + format, out.getPath(),
			new File(_dir, "log").getPath(), "" + mode, "2", _sw.getPath(), "" + order, _dict.getPath());
		for (String outFile : outFiles) {
			File file = outFile.length() == 0 ? out : new File(out, outFile);
			assertEquals(2L, selected(file, 1));
			assertEquals(5L, selected(file, 2));
		}
	}

	@Test
	public void taggedXMLToFileInEveryOrder() throws Exception {
		// the gold selection (noun) is not what the tagger keeps
		File in = write(new File(_dir, "in1/a.xml"), Defs.XML_FILE_HEAD + sentence(1, "he x:1 it") + Defs.XML_FILE_TAIL);
		for (int order = 2; order <= 4; order++)
			tag(in, 1, new File(_dir, "out1-" + order + ".xml"), order, "");
	}

	@Test
	public void tokenizedXMLToDirectory() throws Exception {
		// each input file gets its own output file, head and tail included (the last one too)
		File in = new File(_dir, "in2");
		String tokens = "<sentence id=\"1\"><token id=\"1\" surface=\"he\"/><token id=\"2\" surface=\"x\"/><token id=\"3\" surface=\"it\"/></sentence>";
		write(new File(in, "a.xml"), Defs.XML_FILE_HEAD + tokens + Defs.XML_FILE_TAIL);
		write(new File(in, "b.xml"), Defs.XML_FILE_HEAD + tokens + Defs.XML_FILE_TAIL);
		File out = new File(_dir, "out2");
		out.mkdirs();
		tag(in, 2, out, 3, "a.xml", "b.xml");
	}

	@Test
	public void linesToFileWithEasyTokensModel() throws Exception {
		// the compact-corpus pipeline's model, trained on tokens where "x" is a verb once and ambiguous once
		File cc = write(new File(_dir, "cc/1.txt"), "he 5\nx 2\nit 5\n\nit 5\ndog 1\n\nhe 5\nx 1 2\nit 5\n\n").getParentFile();
		String log = new File(_dir, "log").getPath();
		File compact = new File(_dir, "ccd"), model = new File(_dir, "pm-easy");
		run(EasyCorpusInitializer.class, cc.getPath(), compact.getPath(), log);
		run(EasyProbModelInitializer.class, cc.getPath(), log, compact.getPath(), model.getPath() + "0", cc.getPath());
		run(EasyTrain.class, compact.getPath(), model.getPath() + "0", cc.getPath(), log, model.getPath());
		tag(compact, model, 2, write(new File(_dir, "in3.txt"), "he x it\n"), 3, new File(_dir, "out3.xml"), 3, "");
	}

	@Test
	public void suffixedWordFromTheLexiconInWordsMode() throws Exception {
		// "sfrw" is a verb or the noun "sfr" with the suffix "w"; "sfr" after it is a noun too, so the
		// model, counted over every analysis, favours the noun
		String noun = "" + (869730877440L | 1), sentence = "<sentence id=\"1\">\n"
			+ "<token id=\"1\" surface=\"he\">\n<analysis id=\"1\" tag=\"5\" lemma=\"he\" base=\"he\"></analysis>\n</token>\n"
			+ "<token id=\"2\" surface=\"sfrw\">\n<analysis id=\"1\" tag=\"2\" lemma=\"sfr\" base=\"sfrw\"></analysis>\n"
			+ "<analysis id=\"2\" tag=\"" + noun + "\" lemma=\"sfr\" base=\"sfr\">\n<suffix surface=\"w\" tag=\"869730877440\"/>\n</analysis>\n</token>\n"
			+ "<token id=\"3\" surface=\"sfr\">\n<analysis id=\"1\" tag=\"1\" lemma=\"sfr\" base=\"sfr\"></analysis>\n</token>\n</sentence>\n";
		File corpus = write(new File(_dir, "sfr/1.xml"), Defs.XML_FILE_HEAD + sentence + Defs.XML_FILE_TAIL).getParentFile();
		String log = new File(_dir, "log").getPath();
		File compact = new File(_dir, "sfr-cd-compact"), model = new File(_dir, "sfr-pm"), dict = new File(_dir, "sfr-dict");
		run(EasyFullCorpusInitializer.class, corpus.getPath(), log, new File(_dir, "sfr-cd").getPath());
		run(DumpProbModelInitializer.class, corpus.getPath(), log, compact.getPath(), "sw", model.getPath(), "0", "3", "3", "1", "1");
		write(new File(dict, "lexicon"), "sfrw 2 sfr " + noun + " sfr\nhe 5 he\nsfr 1 sfr\n");
		File[] ins = { write(new File(_dir, "sfr2/a.xml"), Defs.XML_FILE_HEAD
			+ "<sentence id=\"1\"><token surface=\"he\"/><token surface=\"sfrw\"/><token surface=\"sfr\"/></sentence>" + Defs.XML_FILE_TAIL),
			write(new File(_dir, "sfr3.txt"), "he sfrw sfr\n") };
		for (int format = 2; format <= 3; format++) {
			File out = new File(_dir, "sfr-out" + format + ".xml");
			run(FileTagger.class, compact.getPath(), model.getPath(), ins[format - 2].getPath(), "" + format, out.getPath(), log, "3", "2", _sw.getPath(), "3", dict.getPath());
			assertEquals(noun, "" + selected(out, 1));
		}
	}

	@Test
	public void similarWordsStoreWeighsAnUnseenWord() throws Exception {
		// "y", unseen in the corpus, is a noun or a verb; the empty store leaves them uniform (the model takes
		// the verb), the store where only the noun "y" has a similar word (the token itself left out) the noun
		File noun = store("sw-noun", "y 1 z 5\ny 1 y 9\ny 2 y 9\n");
		File[] ins = { write(new File(_dir, "in5/a.xml"), Defs.XML_FILE_HEAD + sentence(1, "he y it") + Defs.XML_FILE_TAIL),
			write(new File(_dir, "in5.txt"), "he y it\n") };
		for (File store : new File[] { _sw, noun })
			for (int format = 1; format <= 3; format += 2) {
				File out = new File(_dir, "out5.xml");
				run(FileTagger.class, _compact.getPath(), _model.getPath(), ins[format / 2].getPath(), "" + format, out.getPath(),
					new File(_dir, "log").getPath(), "3", "2", store.getPath(), "3", _dict.getPath());
				assertEquals(store == _sw ? 2 : 1, selected(out, 1));
			}
	}

	@Test
	public void testChannelsGenerator() throws Exception {
		File in = write(new File(_dir, "in4/a.xml"), Defs.XML_FILE_HEAD
			+ "<sentence id=\"1\"><token id=\"1\" surface=\"he\"/><token id=\"2\" surface=\"x\"/></sentence>" + Defs.XML_FILE_TAIL);
		File out = new File(_dir, "channels");
		run(TestChannelsGenerator.class, _compact.getPath(), in.getParent(), new File(_dir, "log").getPath(), out.getPath(), _dict.getPath(), "1", "3");
		String str = new String(Files.readAllBytes(out.toPath()));
		assertTrue(str, str.contains("x [pos=noun]") && str.contains("x [pos=verb]"));
		assertTrue(str, str.contains("Total number of tokens instances of 1 sentences: 2 (average of 2.0 tokens per sentence)"));
	}
}
