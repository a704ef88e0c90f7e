package renretra.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renretra.MainRunner;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.Lemma;
import renretra.corpus.SimilarWord;
import renretra.corpus.Token;
import renretra.util.MyBufferedReader;

public class GenerateSWDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SWF = "בית 5 הבית 3\nבית 5 בבית 4\nבית 6 הבית 3\n";

	/** the similar words a stored value holds (no program reads them back but the store itself) */
	private static String words(Object similarWord) throws Exception {
		Field f = SimilarWord.class.getDeclaredField("_words");
		f.setAccessible(true);
		return String.valueOf(f.get(similarWord));
	}

	private void checkStore(File dir) throws Exception {
		SWDB db = new SWDB(dir.getPath());
		assertEquals("{בבית=4, הבית=3}", words(db.get(new SWKey("בית", 5))));
		assertEquals("{הבית=3}", words(db.get(new SWKey("בית", 6))));
		assertNull(db.get(new SWKey("בית", 7)));
		assertEquals(Integer.valueOf(4), db.get("בבית"));
		db.close();
	}

	/** Both programs write the similar words of the file into a store that reads them back. */
	@Test
	public void storeReadsBackTheSimilarWords() throws Exception {
		File in = tmp.newFile("sw.txt");
		Files.write(in.toPath(), SWF.getBytes(StandardCharsets.UTF_8));
		for (Class<?> main : new Class<?>[] { GenerateSWDB.class, GenerateSWSQLDB.class }) {
			File dir = tmp.newFolder(main.getSimpleName());
			MainRunner r = MainRunner.run(main, in.getPath(), dir.getPath());
			assertEquals(r._out, 0, r._exit);
			checkStore(dir);
		}
	}

	/**
	 * An analysis's weight counts its other words, each split over the sets it belongs to; the
	 * second-order lines SimilarWordsMap2 appends are read as similar words too.
	 */
	@Test
	public void distributesBySimilarWordsWithSecondOrderLines() throws Exception {
		SimilarWordsMap2 map2 = new SimilarWordsMap2();
		map2.addSimilarWord(new SWKey("בית", 5), "הבית", new SWKey("גן", 7), "גנים");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		map2.toFile(new java.io.PrintStream(bytes, true, "UTF-8"));
		SimilarWordsMap map = new SimilarWordsMap(new MyBufferedReader(
				new StringReader(SWF + bytes.toString("UTF-8"))));
		// בבית (4, one set) + גנים (1, one set); הבית is the word itself
		assertEquals(5.0, map.getSimilarWordsWeight(new SWKey("בית", 5), "הבית"), 1e-9);
		// plus הבית (3), split over its three sets (בית 5), (בית 6), (גן 7)
		assertEquals(5.0 + 1, map.getSimilarWordsWeight(new SWKey("בית", 5), "x"), 1e-9);
		assertEquals(0.0, map.getSimilarWordsWeight(new SWKey("x", 1), "x"), 1e-9);

		// The distributor turns the weights (5 and 0) into the token's analysis probabilities,
		// and falls back to uniform when no analysis has similar words.
		Token token = new Token("הבית");
		token.addAnal(new Anal("הבית", 5, new Lemma("בית", null), "בית"), 0.5);
		token.addAnal(new Anal("הבית", 6, new Lemma("בית", null), "בית"), 0.5);
		Token unknown = new Token("x");
		unknown.addAnal(new Anal("x", 1, new Lemma("x", null), "x"), 0.9);
		unknown.addAnal(new Anal("x", 2, new Lemma("x", null), "x"), 0.1);
		new TokenTagsDistributor(map).approximateDistribution(java.util.List.of(token, unknown));
		for (AnalProb ap : token.getAnals())
			assertEquals(ap.getAnal().getTag().getBitmask() == 5 ? 1.0 : 0.0, ap.getProb(), 1e-9);
		for (AnalProb ap : unknown.getAnals())
			assertEquals(0.5, ap.getProb(), 1e-9);

		// corpus data read from its file records second-order pairs too
		java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
		new SWCorpusData2().toFile(new java.io.PrintStream(file, true, "UTF-8"));
		SWCorpusData2 data = new SWCorpusData2(new MyBufferedReader(new StringReader(file.toString("UTF-8"))));
		data.addSimilarWord(token, unknown);
		bytes.reset();
		data.generateSimilarWordsMap(new java.io.PrintStream(bytes, true, "UTF-8"));
		assertEquals(4, bytes.toString("UTF-8").split("\n").length);
	}
}
