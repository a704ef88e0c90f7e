/*
 * Checks the model file and training code of ProbData3. model() builds a small hand-filled model
 * over six words, toFile writes it, and ProbModel3 and CompactProbData3 read it back and must
 * agree on the normalised values. The other tests run one M step on a transition row, add new
 * words and tags, write to and read from a TaggerDB, and check PairContraints.
 */
package renretra.prob;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Map;

import org.junit.Test;

import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;

/** The model file: written by toFile, read back by ProbModel3 and by the compact readers. */
public class ProbModelFileTest {

	/**
	 * All values are log weights. PI gives tag 1 weight 1 and tag 2 weight 3, so after
	 * normalisation tag 2 gets 3/4. Row 1 of A gives tag 2 weight 1 and tag 3 weight 2, so tag 3
	 * gets 2/3. The A3 row for the tag pair 1, 2 splits evenly between 3 and 1.
	 */
	static ProbData3 model(boolean bFull) throws Exception {
		ProbData3 pd = new ProbData3(6, false, bFull, false);
		pd.getPI().set(1, 0, 0.0);
		pd.getPI().set(2, 0, Math.log(3));
		pd.getA().set(1, 0, 2, 0, 0.0);
		pd.getA().set(1, 0, 3, 0, Math.log(2));
		pd.getA().set(2, 0, 1, 0, 0.0);
		pd.getA3().set(1, 0, 2, 0, 3, 0, 0.0);
		pd.getA3().set(1, 0, 2, 0, 1, 0, 0.0);
		// B3 rows are filled only when bFull is set; B rows are keyed by one tag, and B3 rows by a
		// tag pair through A3RowKey.
		for (B b : bFull ? new B[] { pd.getB(), pd.getB3() } : new B[] { pd.getB() }) {
			ABRowColumnKey k1 = b instanceof B3 ? new A3RowKey(1, 0, 2, 0) : new ABRowColumnKey(1, 0);
			ABRowColumnKey k2 = b instanceof B3 ? new A3RowKey(2, 0, 1, 0) : new ABRowColumnKey(2, 0);
			// The first emission row gives word 4 weight 1 and word 5 weight 3; the second row
			// holds only word 5.
			b.setRow(k1).add(k1, 4, 0.0);
			b.setRow(k1).add(k1, 5, Math.log(3));
			b.setRow(k2).add(k2, 5, 0.0);
		}
		pd.normalizeTransitions(true);
		return pd;
	}

	/**
	 * Both helpers write with the same flag, so their outputs can be compared as plain strings.
	 */
	static String write(ProbModel m) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		m.toFile(new PrintStream(bytes), true);
		return bytes.toString();
	}

	static String write(ProbData pd) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		pd.toFile(new PrintStream(bytes), true);
		return bytes.toString();
	}

	static MyBufferedReader reader(String s) {
		return new MyBufferedReader(new StringReader(s));
	}

	/**
	 * A row is normalised when its log sum is 0; empty rows have no sum to check and are skipped.
	 */
	static void assertRowsSumToOne(A a) {
		for (java.util.Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = a._data.iterator(); it.hasNext();) {
			ARow row = (ARow) it.next().getValue();
			if (row.size() > 0)
				assertEquals(0.0, row.getSum(), 1e-9);
		}
	}

	@Test
	public void roundTripWithAndWithoutFullSecondOrder() throws Exception {
		for (boolean bFull : new boolean[] { false, true }) {
			String file = write(model(bFull));
			// The B3 section is written only for the full second-order model.
			assertEquals(bFull, file.contains("###MATRIX-B3###"));

			ProbModel3 back = new ProbModel3(reader(file), true, false, false, bFull);
			// Reading the file and writing it again gives the same text, with the fourth
			// constructor flag off or on.
			assertEquals(file, write(back));
			assertEquals(file, write(new ProbModel3(reader(file), true, false, true, bFull)));

			ProbData3 pd = back.getProbData3();
			assertEquals(0.0, pd.getPI().getSum(), 1e-9);
			assertEquals(Math.log(0.75), pd.getPI().get(2, 0), 1e-9);
			assertRowsSumToOne(pd.getA());
			assertRowsSumToOne(pd.getA3());
			assertEquals(Math.log(2.0 / 3), pd.getA().get(1, 0, 3, 0), 1e-9);
			assertEquals(Math.log(0.5), pd.getA3().get(1, 0, 2, 0, 3, 0), 1e-9);
			// B: counts 1 and 3 over 6 possible words, the 4 unseen ones get 1/6 each
			double b5 = pd.getB().get(1, 0, 5, Double.NEGATIVE_INFINITY);
			assertEquals(Math.log(3 / (4 + 4.0 / 6)), b5, 1e-9);
			if (bFull)
				assertEquals(b5, ((B3) pd.getB3()).get(1, 0, 2, 0, 5, Double.NEGATIVE_INFINITY), 1e-9);

			// The compact reader indexes tags by short and must give the same values as ProbData3.
			CompactProbData3 compact = new CompactProbData3(reader(file));
			assertEquals(pd.getA().get(1, 0, 3, 0), compact.getA().get((short) 1, (short) 3), 1e-9);
			assertEquals(pd.getA3().get(1, 0, 2, 0, 1, 0), compact.getA3().get((short) 1, (short) 2, (short) 1), 1e-9);
			assertEquals(b5, compact.getB().get((short) 1, 5, Double.NEGATIVE_INFINITY), 1e-9);
			// an unseen word: the row's original sum rescales its own probability (CompactB took the
			// exp-format sum for a log before the mend)
			assertEquals(pd.getB().get(1, 0, 2, Math.log(0.5)), compact.getB().get((short) 1, 2, Math.log(0.5)), 1e-9);
			assertEquals(pd.getPI().get(1, 0), compact.getPI().get(1, 0), 1e-9);
		}
	}

	@Test
	public void trainingRowsSumToOneAfterTheMStep() throws Exception {
		ProbModel3 m = new ProbModel3(reader(write(model(false))), true, false, true, false);
		ProbData3 pd = m.getProbData3();
		// initTmpValues prepares the training accumulators before numerators and denominators are
		// added.
		pd.initTmpValues();
		// _lambda is static, so this value reaches every ARowTrain until it is set again for the
		// second step.
		ARowTrain._lambda = Double.NEGATIVE_INFINITY;
		ARowTrain row = (ARowTrain) pd.getA().getRow(1, 0);
		((ABValueTrain) row.getValueObject(2, 0)).addNum(Math.log(3));
		row.addDen(Math.log(3));
		((ABValueTrain) row.getValueObject(3, 0)).addNum(0.0);
		row.addDen(0.0);
		// reset() runs the M step: 3 / (3 + 1) gives log 0.75 for tag 2.
		pd.getA().reset();
		assertEquals(Math.log(0.75), pd.getA().get(1, 0, 2, 0), 1e-9);
		assertRowsSumToOne(pd.getA());
		ARowTrain._lambda = 0.0;
		row.initTmpValues();
		((ABValueTrain) row.getValueObject(2, 0)).addNum(0.0);
		row.addDen(0.0);
		pd.getA().reset();
		// one cell counted: the other one is dropped
		assertEquals(1, row.size());
		assertRowsSumToOne(pd.getA());
		// The expected value is the difference of two equal terms, 0, so the one remaining cell
		// holds the whole row.
		assertEquals(LogUtils.logAdd(0, 0) - LogUtils.logAdd(0, 0), pd.getA().get(1, 0, 2, 0), 1e-9);
	}

	/** a new word keeps its row's mass; a new word and tag reach the matrices of both orders */
	@Test
	public void addNewWordTagFillsEveryMatrix() throws Exception {
		ProbData3 pd = model(true);
		BRow row = pd.getB().getRow(new ABRowColumnKey(1, 0));
		double sum = row.getSum();
		// Word 7 enters tag row 1 with 0.5, and the row sum read before must not move.
		assertTrue(pd.getB().addNewWord(7, 0, 1, 0.5));
		assertEquals(sum, row.getSum(), 1e-9);
		// tags 2, 1, 4: the bigram 1 -> 4 is new
		assertTrue(pd.addNewWordTag(8, 0, 2, 0, 1, 0, 4, 0.5));
		assertNotNull(pd.getA().getValueObject(1, 0, 4, 0));
		assertTrue(pd.getB().get(4, 0, 8, Double.NEGATIVE_INFINITY) > Double.NEGATIVE_INFINITY);
		assertNotNull(pd.getA3().getValueObject(2, 0, 1, 0, 4, 0));
		assertTrue(((B3) pd.getB3()).get(1, 0, 4, 0, 8, Double.NEGATIVE_INFINITY) > Double.NEGATIVE_INFINITY);
	}

	@org.junit.Rule
	public org.junit.rules.TemporaryFolder _tmp = new org.junit.rules.TemporaryFolder();

	/** toDB and the TaggerDB constructors; A3 read its rows from table "A" before the mend in A3(TaggerDB) */
	@Test
	public void databaseRoundTrip() throws Exception {
		// The database lives in the test's temporary folder, which is new for each run.
		renretra.db.TaggerDB db = new renretra.db.TaggerDB(_tmp.getRoot().getPath());
		ProbData3 pd = model(true);
		pd.toDB(db);
		ProbData3 back = new ProbData3(db, false, true);
		assertEquals(pd.getA().get(1, 0, 3, 0), back.getA().get(1, 0, 3, 0), 1e-12);
		// log 0.5 is the normalised A3 value model() set, and it has to come back from the A3
		// table.
		assertEquals(Math.log(0.5), back.getA3().get(1, 0, 2, 0, 3, 0), 1e-12);
		assertEquals(pd.getPI().get(2, 0), back.getPI().get(2, 0), 1e-12);
		assertEquals(pd.getB().get(1, 0, 5, 0), back.getB().get(1, 0, 5, 0), 1e-12);
	}

	/** the initial conditions: a segment followed by a suffix takes a suffix segment and no other */
	@Test
	public void pairConstraints() {
		// suffix is a single bit, the lowest of SUFFIX_MASK.
		long suffix = Long.lowestOneBit(renretra.util.Bitmask.SUFFIX_MASK), noun = renretra.util.Bitmask.BASEFORM_POS_NOUN;
		// With the third argument true, a noun passes only when followed by a suffix bit; -1 as
		// the second argument passes only when the third is false.
		assertTrue(renretra.corpus.morph.PairContraints.check(noun, suffix, true, false));
		assertFalse(renretra.corpus.morph.PairContraints.check(noun, noun, true, false));
		assertFalse(renretra.corpus.morph.PairContraints.check(noun, suffix, false, false));
		assertTrue(renretra.corpus.morph.PairContraints.check(noun, -1, false, false));
		assertFalse(renretra.corpus.morph.PairContraints.check(noun, -1, true, false));
	}
}
