/*
 * Tests how parsed sentences become channels of emissions and how a Channel merges emissions.
 * corpus writes a two-file corpus: 1.txt with two sentences, the first holding a token X with no
 * analyses, and 2/2.txt in a subfolder holding one sentence. testTokensChannels runs a
 * FileBasedEmissionsExtractor twice over it with a compact-corpus parser and checks every emission
 * against its parsed token. It then checks that a plain parser leaves symbols unknown.
 * testChannelMergesEqualKeys drives Channel directly.
 */
package renretra.channels;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.Sentence;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedEasySentenceParser;

public class ChannelsTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	File corpus(String name) throws Exception {
		File dir = _tmp.newFolder(name);
		Files.write(new File(dir, "1.txt").toPath(), "HILD 8388609\nAKL 2 1:0.25\nX\n\nWLXM 16777217\n".getBytes(StandardCharsets.UTF_8));
		new File(dir, "2").mkdir();
		Files.write(new File(dir, "2/2.txt").toPath(), "AKL 2 1 3\n".getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	// tokens mode over the compact parser: one channel per token (tokens without analyses dropped),
	// one emission per analysis, all linked; the extractor crosses files and restarts
	@Test
	public void testTokensChannels() throws Exception {
		// The parser is given this same data, and the word indexes checked below are looked up in
		// it.
		CompactCorpusData data = new CompactCorpusData(true);
		FileBasedEmissionsExtractor ex = new FileBasedEmissionsExtractor(corpus("c"), new TokensChannelsGenerator(),
			new CompactCorpusBasedEasySentenceParser(data, null, true, false, false, false, true));
		String files = "";
		int sentences = 0;
		// The second pass checks that begin() restarts from the first file.
		for (int pass = 0; pass < 2; pass++) {
			for (ex.begin(); ex.hasNext(); sentences++) {
				Sentence sentence = ex.nextSentence();
				Channels channels = ex.next(sentence);
				// The first sentence of each pass is the first sentence of 1.txt, which holds X.
				if (sentences % 3 == 0)
					assertEquals(2, channels.size()); // X dropped
				files += (ex.isNewFile() ? "+" : "") + ex.getCurrentFile().getName() + " ";
				// The sentence from nextSentence has as many tokens as there are channels, so t
				// indexes both.
				assertEquals(sentence.size(), channels.size());
				for (int t = 0; t < channels.size(); t++) {
					Channel channel = channels.get(t);
					assertEquals(sentence.getToken(t).getAnals().size(), channel.size());
					int l = 0;
					for (AnalProb analProb : sentence.getToken(t).getAnals()) {
						Emission emission = channel.getEmission(l++);
						assertEquals(data.getWordIndex(sentence.getToken(t).getStr()), emission.getSymbol());
						assertEquals(analProb.getAnal().getTag().getBitmask(), emission.getBitmask(data));
						// Emission probabilities are natural logs of the analysis probabilities.
						assertEquals(Math.log(analProb.getProb()), emission.getProb(), 1e-9);
						assertTrue(emission.isBeginOfToken() && emission.isEndOfToken());
						assertEquals(t, emission.getTokenOrder());
						// Each emission links to every emission of the previous channel and of the
						// next one. For t == 0 both sides are 0, so the first channel's
						// predecessors are not checked.
						assertEquals(t == 0 ? 0 : channels.get(t - 1).size(), t == 0 ? 0 : emission.getPrev().size());
						assertEquals(t == channels.size() - 1 ? 0 : channels.get(t + 1).size(), emission.getNext().size());
					}
				}
			}
		}
		assertEquals(6, sentences);
		// "+" marks the first sentence read from a file, so each pass shows 1.txt twice and 2.txt
		// once, and the restart shows 1.txt as new again.
		assertEquals("+1.txt 1.txt +2.txt +1.txt 1.txt +2.txt ", files);
		// without the compact parser the tokens carry no indexes
		ex = new FileBasedEmissionsExtractor(corpus("d"), new TokensChannelsGenerator(), new EasySentenceParser(null, true));
		ex.begin();
		try {
			// next() parses its own sentence. EasySentenceParser gives HILD no index, so the
			// exception names it.
			ex.next();
			fail();
		} catch (UnknownSymbolException e) {
			assertEquals("Unknown symbol: HILD", e.toString());
		}
	}

	// equal keys in a channel make one emission that gathers the predecessors of both
	@Test
	public void testChannelMergesEqualKeys() throws Exception {
		Channel channel = new Channel();
		Relatives prevs = new Relatives(0);
		prevs.add(2);
		// setEmission returns the emission's index in the channel. A new key gets the next index.
		assertEquals(0, channel.setEmission(new EmissionKey(5, null, 1, 1, 3, false, 7L), prevs, -1.0, -0.5, true, true, false));
		assertEquals(1, channel.setEmission(new EmissionKey(5, null, 1, 1, 4, false, 7L), 1, -1.0, -0.5, true, true, false));
		// This key equals the first one, so index 0 comes back instead of a third emission, and
		// the size stays 2.
		assertEquals(0, channel.setEmission(new EmissionKey(5, null, 1, 1, 3, false, 7L), 1, -2.0, -0.5, true, true, false));
		prevs.add(1);
		assertEquals("[0, 2, 1]", channel.getEmission(0).getPrev().toString());
		assertEquals(2, channel.size());
		assertEquals(4, channel.getPathWeight());
	}
}
