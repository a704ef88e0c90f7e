package renretra.estimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class EMBackupTest {

	private static final long N = 1L, V = 2L;

	private static Tuple t(String s) {
		return Tuple.fromString(s);
	}

	/**
	 * Words a and b share the context "#BOS# x": the context gets the P(w|c)-weighted mix of their
	 * tags, and each word then takes its context's tags, a tag new to a word entering above
	 * SELECTIVE_PROB. The keys EM_backup reads are the ones ThreegramSides/Middle build.
	 */
	@Test
	public void calculateMixesWordAndContextTags() throws Exception {
		Observations o = new Observations();
		o.addEvent(t("#BOS# a x"), 1.0);
		o.addEvent(t("#BOS# b x"), 1.0);
		EventData data = new EventData(o);
		assertTrue(data._middleGivenSides.verifyProbs() && data._sidesGivenMiddle.verifyProbs());
		assertEquals(0.5, data.getEventContextProb(t("a"), t("#BOS# x")), 1e-9);

		TagGivenTupleProb init = new TagGivenTupleProb();
		init.setProb(t("a"), N, 1.0);
		init.setProb(t("b"), N, 0.5);
		init.setProb(t("b"), V, 0.5);
		EM_backup em = new EM_backup();
		em.calculate(data, init);

		Map<Long, Double> context = em.getFinalTagGivenContext().getTagsProbsForTuple(t("#BOS# x"));
		assertEquals(0.75, context.get(N), 1e-9);
		assertEquals(0.25, context.get(V), 1e-9);
		for (String w : new String[] { "a", "b" }) {
			Map<Long, Double> word = em.getFinalTagGivenWord().getTagsProbsForTuple(t(w));
			assertEquals(0.75, word.get(N), 1e-9);
			assertEquals(0.25, word.get(V), 1e-9);
		}
		// A copy is handed out: clearing it leaves the model's entry.
		em.getFinalTagGivenWord().getTagsProbsForTuple(t("a")).clear();
		assertEquals(2, em.getFinalTagGivenWord().getTagsProbsForTuple(t("a")).size());
		// a word the initial table lacks takes its context's tags
		TagGivenTupleProb onlyA = new TagGivenTupleProb();
		onlyA.setProb(t("a"), N, 1.0);
		em.calculate(data, onlyA);
		assertEquals(1.0, em.getFinalTagGivenWord().getTagsProbsForTuple(t("b")).get(N), 1e-9);
	}

	/** A tuple seen once counts 1 (not 2), so a minimum frequency of 2 drops it. */
	@Test
	public void observationsCountEachEventOnce() {
		Observations o = new Observations();
		o.addEvent(t("a"), 1.0);
		o.addEvent(t("b"), 1.0);
		o.addEvent(t("b"), 1.0);
		assertEquals(1.0, o.getCount(t("a")), 0);
		o.filterRareEvents(2);
		assertEquals(1, o.size());
		assertEquals(2.0, o.getCount(t("b")), 0);
	}
}
