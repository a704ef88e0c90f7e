/*
 * Exercises the channels stage in three ways: EasyCorpusInitializer turns compact corpus
 * directories into CompactCorpusData files, TestChannels dumps the channels of a tagged XML
 * corpus, and TaggingSetter maps a path through those channels back to token bitmasks. COMPACT is
 * a two-sentence compact corpus. XML tags הילד, אכל and לחמו, with a prefix and a suffix segment.
 * compactData builds the vocabulary the XML tests share: 30 end-of-sentence words paired with tags
 * -1 to -30.
 */
package renretra.application;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.Path;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.corpus.WordBitmaskPattern;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.MyBufferedReader;

// EasyCorpusInitializer on a compact corpus directory, TestChannels on a tagged XML corpus, and
// how TaggingSetter reads a Path of words channels
public class ChannelsProgramsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Each line holds a token and its analysis bitmasks (אכל has two); a blank line separates the
	 * sentences.
	 */
	static final String COMPACT = "הילד 8388609\nאכל 2 1\n\nולחם 16777217\nלחמו 874025844737\n";
	static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<corpus><article id=\"1\"><paragraph id=\"1\">\n"
		+ "<sentence id=\"1\">\n<token id=\"1\" surface=\"הילד\">\n<analysis id=\"1\" tag=\"8388609\" lemma=\"ילד\" base=\"ילד\">\n"
		+ "<prefix surface=\"ה\" tag=\"8388608\"/>\n</analysis>\n</token>\n<token id=\"2\" surface=\"אכל\">\n"
		+ "<analysis id=\"1\" tag=\"2\" lemma=\"אכל\" base=\"אכל\"/>\n<analysis id=\"2\" tag=\"1\" lemma=\"אוכל\" base=\"אכל\"/>\n</token>\n</sentence>\n"
		+ "<sentence id=\"2\">\n<token id=\"1\" surface=\"לחמו\">\n<analysis id=\"1\" tag=\"874025844737\" lemma=\"לחם\" base=\"לחמ\">\n"
		+ "<suffix surface=\"ו\" tag=\"874025844736\"/>\n</analysis>\n</token>\n</sentence>\n</paragraph></article></corpus>\n";

	File write(String path, String str, Charset charset) throws Exception {
		File file = new File(_tmp.getRoot(), path);
		// Parent directories are created so that nested paths such as c/sub/2.txt can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), str.getBytes(charset));
		return file;
	}

	static CompactCorpusData load(File file) throws Exception {
		return new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8")));
	}

	CompactCorpusData initialize(String dir, String... flags) throws Exception {
		File out = new File(_tmp.getRoot(), dir + ".data");
		// The arguments are the input directory, the output data file and the log, then up to
		// three flags; flag slots left unused hold empty strings.
		String[] args = { dir, out.getPath(), new File(_tmp.getRoot(), dir + ".log").getPath(), "", "", "" };
		for (int i = 0; i < flags.length; i++)
			args[3 + i] = flags[i];
		// When no flags are given, only the first three arguments are passed. The temporary root
		// is the working directory, so dir resolves inside it.
		MainRunner run = MainRunner.runIn(_tmp.getRoot(), EasyCorpusInitializer.class, flags.length == 0 ? new String[] { args[0], args[1], args[2] } : args);
		assertEquals(run._out, 0, run._exit);
		return load(out);
	}

	@Test
	public void testEasyCorpusInitializer() throws Exception {
		write("c/1.txt", COMPACT, StandardCharsets.UTF_8);
		write("c/sub/2.txt", "אכל 2\n", StandardCharsets.UTF_8);
		write("h/1.txt", COMPACT, Charset.forName("CP1255"));
		// tokens: the token strings (transliterated without -heb) and the whole analysis bitmasks
		CompactCorpusData data = initialize("c");
		// Four distinct tokens: הילד, אכל, ולחם and לחמו; the אכל in sub/2.txt is not a new one.
		assertEquals(4, data.getWordsSize());
		// Index 3 is לחמו, transliterated by Convertor as ל→L, ח→X, מ→M, ו→W.
		assertEquals("LXMW", data.getWordStr(3));
		assertEquals(874025844737L, data.getTagBitmask(data.getTagIndex(874025844737L)));
		// Five distinct tags: 8388609, 2, 1, 16777217 and 874025844737.
		assertEquals(5, data.getTags().size());
		// words: prefixes, bases (baseform tags) and suffixes, then the 30 EOS words and tags
		data = initialize("c", "-words", "-", "-");
		// 35 is the 5 segment words H, ILD, AKL, W and LXM, plus 30 EOS words.
		assertEquals(35, data.getWordsSize());
		for (String word : new String[] { "H", "ILD", "AKL", "W", "LXM" })
			data.getWordIndex(word);
		assertEquals(874025844736L, data.getTagBitmask(data.getTagIndex(874025844736L)));
		// EOS words are numbered 1 to 30 from getFirstEOSWordIndex, so offset 29 holds
		// #EndOfSentence#30, paired with tag -30.
		assertEquals("#EndOfSentence#30", data.getWordStr(data.getFirstEOSWordIndex() + 29));
		assertEquals(-30L, data.getTagBitmask(data.getFirstEOSTagIndex() + 29));
		// Hebrew script, read as CP1255
		data = initialize("h", "-words", "-heb", "-pos");
		for (String word : new String[] { "ה", "ילד", "אכל", "ו", "לחם", "לחמ" })
			data.getWordIndex(word);
		// Six segment words plus 30 EOS words gives 36: the Hebrew run keeps both לחם and לחמ.
		assertEquals(36, data.getWordsSize());
	}

	File compactData() throws Exception {
		CompactCorpusData data = new CompactCorpusData(true);
		// Word #EndOfSentence#i is paired with tag -i, the same EOS entries that
		// EasyCorpusInitializer writes.
		for (int i = 1; i <= 30; i++) {
			data.addWord("#EndOfSentence#" + i, true);
			data.addTag(-i);
		}
		File file = new File(_tmp.getRoot(), "compact");
		PrintStream out = new PrintStream(file, "UTF-8");
		data.toFile(out, true);
		// The stream is closed before the file is handed on, so its contents are complete when
		// read.
		out.close();
		return file;
	}

	@Test
	public void testTestChannels() throws Exception {
		File log = new File(_tmp.getRoot(), "log");
		// main runs in this JVM; its first argument is the directory holding the XML file.
		TestChannels.main(new String[] { write("x/1.xml", XML, StandardCharsets.UTF_8).getParent(), compactData().getPath(), log.getPath() });
		String str = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// one channel per word position, then the EOS tail: ה ילד אכל(2) EOS EOS, and לחמ ו EOS EOS
		String[] sentences = str.split("\n\n");
		assertEquals(str, 2, sentences.length);
		// split("Time ").length - 1 counts the channels: ה, ילד, אכל and two EOS channels.
		assertEquals(5, sentences[0].split("Time ").length - 1);
		assertTrue(str, sentences[0].contains("Time 0:\n0: ה [prefix=definite-article] order=0 pos=1 "));
		assertTrue(sentences[0].contains("Time 2:\n0: אכל [pos=verb] order=1 pos=1"));
		assertTrue(sentences[0].contains("1: אכל [pos=noun] order=1 pos=1"));
		// The EOS channel links back to both analyses of אכל through prev=[0, 1].
		assertTrue(sentences[0].contains("Time 3:\n0: #EndOfSentence#2 [-2] order=2 pos=1 status=0 prob=0.0 end=true begin=true suffix=false prev=[0, 1] next=[0]"));
		assertEquals(4, sentences[1].split("Time ").length - 1);
		assertTrue(sentences[1].contains("Time 1:\n0: ו [suffix"));
	}

	@Test
	public void testPathTagging() throws Exception {
		CompactCorpusData data = load(compactData());
		FileBasedEmissionsExtractor ex = new FileBasedEmissionsExtractor(write("x/1.xml", XML, StandardCharsets.UTF_8),
			new WordsChannelsGenerator(data), new CompactCorpusBasedTaggedXMLSentenceParser(false, data, true, null, null, false, false, false));
		ex.begin();
		Sentence sentence = ex.nextSentence();
		Channels channels = ex.next(sentence);
		// the path through the noun analysis of אכל, walked back along the prev links
		Emission[] emissions = new Emission[channels.size()];
		int index = 0;
		// The walk starts from emission 0 of the last channel and takes the last entry of each
		// emission's prev list as the index in the channel before. After t=0 the index is no
		// longer used.
		for (int t = channels.size() - 1; t >= 0; t--) {
			emissions[t] = channels.get(t).getEmission(index);
			index = t > 0 ? emissions[t].getPrev().getRelativeIndex(emissions[t].getPrev().size() - 1) : 0;
		}
		TaggingSetter setter = new TaggingSetter(data);
		List<WordBitmaskPattern> patterns = setter.getTokensBitmaskPattern(sentence, new Path(emissions));
		assertEquals(2, patterns.size());
		// 8388609 is the prefix ה (8388608) plus the base ילד (1), recombined from the two
		// segments.
		assertEquals(8388609L, patterns.get(0)._bitmask);
		// 1 is the noun analysis of אכל, the one reached through the last prev entry.
		assertEquals(1L, patterns.get(1)._bitmask);
		// a path with more tokens than the sentence
		sentence.getTokens().remove(1);
		try {
			setter.getTokensBitmaskPattern(sentence, new Path(emissions));
			fail();
		} catch (WrongPathFormatException e) {
			assertTrue(e.toString(), e.toString().contains("ה/8388608 ילד/1 | אכל/1 | #EndOfSentence#2/-2 |"));
		}
		// without the EOS tail: one channel per segment (ה ילד); a sentence of tokens with no analysis gives none
		WordsChannelsGenerator generator = new WordsChannelsGenerator(data);
		// Passing false leaves the EOS channels out.
		assertEquals(2, generator.generateChannels(sentence, false).size());
		Sentence bare = new Sentence();
		bare.addToken(new Token("x"), false);
		assertNull(generator.generateChannels(bare));
	}
}
