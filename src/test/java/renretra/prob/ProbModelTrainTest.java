/*
 * Trains and searches ProbModel3 on a hand-built corpus of Channels. sentence() turns tokens into
 * linked channels, and seed() counts a model from the corpus, writes it and reads it back for
 * training. The tests then run train and search over the same corpus through iterator(). The
 * corpus, the CompactCorpusData and every word and tag index are shared instance state, so seed()
 * must run before any model is used.
 */
package renretra.prob;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import renretra.channels.Channel;
import renretra.channels.Channels;
import renretra.channels.Emission;
import renretra.channels.EmissionKey;
import renretra.channels.EmissionsIterator;
import renretra.channels.Relatives;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.PatternKey;
import renretra.corpus.Sentence;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

/** EM training and Viterbi search over hand-made token channels. */
public class ProbModelTrainTest {

	/**
	 * Tag bitmasks of the toy corpus, registered in _cd through t().
	 */
	static final long DET = 7, NOUN = 1, VERB = 2, PRON = 5;
	CompactCorpusData _cd = new CompactCorpusData(false);
	List<Channels> _corpus = new ArrayList<Channels>();

	/**
	 * Registers the word in _cd and returns its index; t() does the same for a tag bitmask.
	 */
	int w(String s) {
		return _cd.addWord(s);
	}

	int t(long bitmask) {
		return _cd.addTag(bitmask);
	}

	/** one channel per token; each token is a word followed by its tag bitmasks */
	Channels sentence(Object[]... tokens) throws Exception {
		Channel[] ch = new Channel[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			ch[i] = new Channel();
			Relatives prevs = null;
			// Every emission of the previous channel is a possible predecessor, and the loop below
			// links each of them forward to the new emission through addNext.
			if (i > 0) {
				prevs = new Relatives();
				for (int k = 0; k < ch[i - 1].size(); k++)
					prevs.add(k);
			}
			// The n analyses of a token share the prior evenly, log(1/n) each.
			int n = tokens[i].length - 1;
			for (int a = 1; a <= n; a++) {
				long bitmask = (Long) tokens[i][a];
				int index = ch[i].setEmission(new EmissionKey(w((String) tokens[i][0]), new PatternKey(0, 0), i, 1, t(bitmask), false, bitmask),
						prevs, Math.log(1.0 / n), Math.log(1.0 / n), true, true, false);
				for (int k = 0; i > 0 && k < ch[i - 1].size(); k++)
					ch[i - 1].getEmission(k).addNext(index);
			}
		}
		return new Channels(ch);
	}

	/**
	 * Replays _corpus in order, and begin() rewinds it, so the same list serves every training
	 * pass; nextSentence returns null, as only Channels are replayed.
	 */
	EmissionsIterator iterator() {
		return new EmissionsIterator() {
			int _i;

			public void begin() {
				_i = 0;
			}

			public boolean hasNext() {
				return _i < _corpus.size();
			}

			public Channels next() {
				return _corpus.get(_i++);
			}

			public Sentence nextSentence() {
				return null;
			}
		};
	}

	/** seed counted from the corpus, written, and loaded for training as EasyTrain does */
	ProbModel3 seed(boolean bFull) throws Exception {
		// Clearing the corpus lets seed() run more than once within one test instance.
		_corpus.clear();
		// x, y and z are registered first, enlarging the vocabulary with words that occur in no
		// sentence.
		for (String s : new String[] { "x", "y", "z" })
			w(s);
		for (int i = 0; i < 3; i++) {
			_corpus.add(sentence(new Object[] { "the", DET }, new Object[] { "cat", NOUN }, new Object[] { "we", PRON }));
			_corpus.add(sentence(new Object[] { "we", PRON }, new Object[] { "run", VERB }, new Object[] { "the", DET }));
		}
		// The sentences at 0 to 5 are unambiguous. These two, at 6 and 7, give dog both NOUN and
		// VERB, once after DET and once after PRON.
		_corpus.add(sentence(new Object[] { "the", DET }, new Object[] { "dog", NOUN, VERB }, new Object[] { "we", PRON }));
		_corpus.add(sentence(new Object[] { "we", PRON }, new Object[] { "dog", NOUN, VERB }, new Object[] { "the", DET }));
		// Counts a model over two tag positions and the whole vocabulary from the corpus.
		ProbModel3 counted = new ProbModel3(_cd, 2, _cd.getWordsSize(), false, iterator(), bFull, false);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		counted.toFile(new PrintStream(bytes), true);
		return new ProbModel3(new MyBufferedReader(new StringReader(bytes.toString())), true, false, true, bFull);
	}

	long tagOf(Emission e) throws Exception {
		return _cd.getTagBitmask(e.getTag());
	}

	@Test
	public void logLikelihoodDoesNotFall() throws Exception {
		ProbModel3 m = seed(false);
		// the first M step replaces the counted emissions by BRowTrain's add-one estimate over
		// the whole vocabulary, a different estimator; EM proper starts from there
		m.train(iterator(), Double.NEGATIVE_INFINITY, 1, null, _cd);
		double prev2 = Double.NEGATIVE_INFINITY, prev3 = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < 6; i++) {
			m.train(iterator(), Double.NEGATIVE_INFINITY, 1, null, _cd);
			LogLikelihood3 ll = (LogLikelihood3) m._ll;
			// Each of the two likelihood fields must not fall between passes; the 1e-9 slack
			// allows for rounding.
			assertTrue(ll._prev + " < " + prev2, ll._prev >= prev2 - 1e-9);
			assertTrue(ll._prev3 + " < " + prev3, ll._prev3 >= prev3 - 1e-9);
			prev2 = ll._prev;
			prev3 = ll._prev3;
		}
		assertTrue(prev2 > Double.NEGATIVE_INFINITY && prev2 < 0);
	}

	@Test
	public void searchPicksTheAnalysisTheContextMakesLikely() throws Exception {
		for (boolean bFull : new boolean[] { false, true })
			searchPicksTheAnalysisTheContextMakesLikely(bFull);
	}

	void searchPicksTheAnalysisTheContextMakesLikely(boolean bFull) throws Exception {
		ProbModel3 m = seed(bFull);
		Channels theDog = _corpus.get(6), weDog = _corpus.get(7);
		// the seed counts both analyses of "dog" alike: a tie (first order)
		m.search(theDog);
		// Only the first-order case is asserted to be a tie.
		if (!bFull)
			assertEquals(theDog.get(1).getEmission(0).getPathProb(), theDog.get(1).getEmission(1).getPathProb(), 1e-9);

		// In the unambiguous sentences DET is followed only by NOUN (the cat) and PRON only by
		// VERB (we run). After ten passes, dog is therefore resolved by its left neighbour.
		m.train(iterator(), 0.0, 10, null, _cd);
		Emission[] path = m.search(theDog);
		assertEquals(3, path.length);
		assertEquals(DET, tagOf(path[0]));
		assertEquals(NOUN, tagOf(path[1]));
		assertEquals(PRON, tagOf(path[2]));
		assertEquals(VERB, tagOf(m.search(weDog)[1]));

		// the first-order model reads the same file and agrees
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		m.toFile(new PrintStream(bytes), true);
		// The first-order ProbModel reads the same written file.
		ProbModel m1 = new ProbModel(new MyBufferedReader(new StringReader(bytes.toString())), true, false, false);
		assertEquals(NOUN, tagOf(m1.search(theDog)[1]));
		assertEquals(VERB, tagOf(m1.search(weDog)[1]));
		// the compact model's Viterbi-based distribution of each token sums to one
		CompactProbModel3 compact = new CompactProbModel3(new MyBufferedReader(new StringReader(bytes.toString())));
		// The probabilities are logs, so each one is exponentiated before summing.
		for (List<Pair<Long, Double>> token : compact.getTokenAtSentenceTagDistribution2(theDog, _cd)) {
			double sum = 0;
			for (Pair<Long, Double> p : token)
				sum += Math.exp(p.getSecond());
			assertEquals(1.0, sum, 1e-9);
		}
	}
}
