/*
 * Stores a second-order transition matrix: each row is keyed by an A3RowKey made of two (tag,
 * extraction status) pairs, and each column by the pair of the following emission. It reuses A's
 * container and constructors but substitutes its own file initializer, row classes, file title and
 * the database table "A3". Because setA is emptied, building an A3 never replaces the shared
 * bigram A. Its reset takes the total from that bigram matrix, so a plain A must exist first.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import renretra.channels.Emission;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;
import renretra.db.TaggerDB;
import renretra.util.MyBufferedReader;
import renretra.util.Triple;

/*
 * Matrix A, third level. Contains the transition probabilities between three emissions.
 */ 

public class A3 extends A {
		
	A3(boolean bDefaultMinValue, boolean bInitialConditions) {
		super(bDefaultMinValue, bInitialConditions);		
	}
	
	/**
	 * A's constructor calls the overridden getProbDataContainerInitializer, so the trigram file
	 * reader is the one used here.
	 */
	A3(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException {
		super(in, bExpFormat, bDefaultMinValue, bTrain);
	}
			
	A3(TaggerDB db, boolean bDefaultMinValue) throws DatabaseException {
		super(db, bDefaultMinValue);		
		_data = new DBBasedProbDataContainer(db, "A3");
	}
	
	@Override
	protected ProbDataContainerInitializer getProbDataContainerInitializer(MyBufferedReader in, boolean bExpFormat, boolean bTrain) {
		return new MemoryBasedProbDataContainerInitializerA3(in, bExpFormat, bTrain);
	}

	/**
	 * Left empty so that A.getA keeps returning the bigram matrix that getTotalExpectedTags
	 * depends on.
	 */
	@Override
	public void setA() {
		// an A3 does not register itself as the shared A instance
	}

	/**
	 * Returns the A3Row object referred to the input indexes
	 */
	public ARow getRow(int i, int m, int j, int n) {
		return getRow(Keys.getA3RowKey(i, m, j, n));
	}
	
	public ARow getRow(A3RowKey rowKey) {
		return (ARow) _data.getRow(rowKey);
	}
	
	/* returns the value object at row i,m,j,n and column k,l, or null if missing */
	public ABValue getValueObject(int i, int m, int j, int n, int k, int l) {
		ARow row = getRow(Keys.getA3RowKey(i, m, j, n));
		if (row != null) {
			return row.getValueObject(Keys.getABRowColumnKey(k, l));
		}
		return null;	
	}

	/** returns the value at row i,m,j,n and column k,l */
	public double get(int i, int m, int j, int n, int k, int l) throws NullProbEntryException {
		ARow row = getRow(Keys.getA3RowKey(i, m, j, n));
		if (row != null) {
			// Unlike the bigram get, a missing cell in an existing row is not caught here, so
			// NullProbEntryException reaches the caller. Only a missing row gives
			// NEGATIVE_INFINITY.
			return row.get(Keys.getABRowColumnKey(k, l));
		}
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * sets the value of 0.0 to the matrix element determined by emission1, emission2, emission3, corpusData,
	 * if, the supposed transition, the local constraints are not violated. Returns false if it detects the violation
	 * of the one of the local constraints.
	 */
	public boolean set(Emission emission1, Emission emission2, Emission emission3, boolean bNext, CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException {
		double prob = 0.0;
		if (_bInitialConditions) {
			// Two pair checks are made, and the second runs only if the first passes. With bNext
			// true they are (emission3, emission2) then (emission1, emission3); otherwise
			// (emission2, emission3) then (emission1, emission2).
			boolean bconst = bNext?ProbData.checkConstraints(emission3, emission2, corpusData):ProbData.checkConstraints(emission2, emission3, corpusData);
			if (!bconst) {
				prob = Double.NEGATIVE_INFINITY;
			} else {
				bconst = bNext?ProbData.checkConstraints(emission1, emission3, corpusData):ProbData.checkConstraints(emission1, emission2, corpusData);
				if (!bconst) {
					prob = Double.NEGATIVE_INFINITY;
				}
			}
		}
		// prob can only be 0.0 here, so the stored value is always 0.0, and false means one of the
		// two checks failed.
		if (prob != Double.NEGATIVE_INFINITY) {
			set(emission1.getTag(), emission1.getExtractionStatus(), emission2.getTag(), emission2.getExtractionStatus(), emission3.getTag(), emission3.getExtractionStatus(), prob);
			return true;
		}
		return false;
	}
	
	public void set(int i, int m, int j, int n, int k, int l, double val) {
		set(new A3RowKey(i, m, j, n), new ABRowColumnKey(k, l), val);
	}
	
	public void set(A3RowKey rowKey, ABRowColumnKey columnKey, double val) {
		setRow(rowKey).set(columnKey, val);
	}
	
	public ARow setRow(int i, int m, int j, int n) {
		return setRow(new A3RowKey(i, m, j, n));
	}
	
	public ARow setRow(A3RowKey rowKey) {
		ARow row = getRow(rowKey);
		if (row == null) {
			// The row type follows _bTrain, matching the casts made by reset and
			// combineTaggedData.
			row = _bTrain? new A3RowTrain(): new A3Row();
			_data.setRow(rowKey, row);
		}
		return row;
	}
		
	/* the total is taken from the shared A matrix */
	@Override
	protected double getTotalExpectedTags(boolean bRecalculate) {
		// Requires a plain A to have been constructed, since the total is read through A.getA.
		return A.getA().getTotalExpectedTags(bRecalculate);
	}
	
	@Override
	public void toFile(PrintStream out, boolean bExpFormat) {
		super.toFile(out, bExpFormat, "###MATRIX-A3###");
	}

	
	public void fromFile(MyBufferedReader in, boolean bExpFormat) throws WrongProbModelInputFileFormatException {
		String s;
		
		try {
			do {
				// Lines before the exact title are skipped. Any error while reading, whether a
				// missing title, a bad count or a malformed row, is rethrown as
				// WrongProbModelInputFileFormatException carrying the current line number.
				s = in.readLine().trim();			
			} while(s.compareTo("###MATRIX-A3###") != 0);
			
			StringTokenizer st = new StringTokenizer(in.readLine().trim());
			// The count line gives how many rows follow; each row is a key line followed by a body
			// that the row constructor reads.
			int lines = Integer.parseInt(st.nextToken());
			
		  	for (int i=0; i<lines; i++) {
		  		st = new StringTokenizer(in.readLine().trim());
		  		A3RowKey key = new A3RowKey(st);
		  		// Rows are added to the existing container without clearing it, so reading into a
		  		// filled matrix replaces only rows with matching keys.
		  		_data.setRow(key, _bTrain? new A3RowTrain(in, bExpFormat, key): new A3Row(in, bExpFormat, key));		  	
			}
		} catch(Exception e) {
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(), e.toString());			
		}
	}

	@Override
	public void reset() {
		// The total is recomputed from the bigram matrix before any row is touched, and that same
		// value is passed to every row.
		double totalExpectedTags = getTotalExpectedTags(true);
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			A3RowTrain row = (A3RowTrain) entry.getValue();
			row.reset(totalExpectedTags, (A3RowKey) entry.getKey());
		}
	}
	
	/**
	 * increase the number of followers for this emission1.getTag(), emission1.getExtractionStatus(), emission2.getTag(), emission2.getExtractionStatus() combination
	 * and the total, and set the number of occurrences of the emission3.getTag(), emission3.getExtractionStatus()
	 * trigram to 1.
	 */
	public void addTagged(Emission emission1, Emission emission2, Emission emission3) {
		A3RowKey rowKey = new A3RowKey(emission1.getTag(), emission1.getExtractionStatus(), emission2.getTag(), emission2.getExtractionStatus());
		// A new row is always A3RowTrain here. Each call adds one to the row's denominator and
		// increments the cell for emission3.
		A3RowTrain row = (A3RowTrain) getRow(rowKey);
		if (row == null) {
			row = new A3RowTrain();
			_data.setRow(rowKey, row);
		}
		row.addDen(0.0);
		ABValueTrain value = (ABValueTrain) row.getValueObject(emission3.getTag(), emission3.getExtractionStatus());
		if(value == null) {
			value = new ABValueTrain(Double.NEGATIVE_INFINITY);
			row.set(new ABRowColumnKey(emission3.getTag(), emission3.getExtractionStatus()), value);
		}
		value.addNum(0.0);
	}

	public boolean addNewTag(int iExtractionStatus1, int iTagIndex1, int iExtractionStatus2, int iTagIndex2, int iExtractionStatus3, int iTagIndex3) throws NotProbablisticFunctionException {
		// The (status, tag) arguments are reordered into getValueObject's (tag, status) order, and
		// only an absent cell is added.
		if (getValueObject(iTagIndex1, iExtractionStatus1, iTagIndex2, iExtractionStatus2, iTagIndex3, iExtractionStatus3) == null) {
			
			A3RowKey rowKey = new A3RowKey(iTagIndex1, iExtractionStatus1, iTagIndex2, iExtractionStatus2);
			ARow row = getRow(rowKey);
			if (row == null) {
			    row = _bTrain? new A3RowTrain(): new A3Row();
			    _data.setRow(rowKey, row);
			}
			row.addNewTag(iExtractionStatus3, iTagIndex3);
			return true;
		}
		
		return false;
	}
	
	@Override
	public void toDB(TaggerDB db) throws DatabaseException {
		// The table name "A3" keeps trigram rows apart from the bigram matrix's "A" table.
		ProbData.toDB(new DBBasedProbDataContainer(db, "A3"), _data);
	}

	/**
	 * Unlike the bigram version, this neither collects nor returns a filter map; each row receives
	 * both the bigram and the trigram supervised matrices.
	 */
	public void combineTaggedData(A supervisedA2, A3 supervisedA3, A3 controlSupervisedPosA, A3 controlSupervisedUnsupervisedPosA, CompactCorpusDataInterface compactpos, CompactCorpusDataInterface compactCorpusData) {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			A3Row row = (A3Row) entry.getValue();
			row.combineTaggedData((ABRowColumnKey) entry.getKey(), supervisedA2, supervisedA3, controlSupervisedPosA, controlSupervisedUnsupervisedPosA, compactpos, compactCorpusData);
		}
	}
	
	@Override
	public void removeTags(Set<Integer> tagsToRemove) {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			A3RowKey rowKey = (A3RowKey)entry.getKey();
			// A row is removed when either of its two tags is in the set; other rows only lose the
			// listed tags as columns.
			if (tagsToRemove.contains(rowKey._i) || tagsToRemove.contains(rowKey._j)) {
				it.remove();
			}
			else {
				ARow row = (ARow) entry.getValue();
				row.removeTags(tagsToRemove);
			}
		}
	}

	
	public void removeTags3(Set<Triple<Integer, Integer, Integer>> unfreqwordTrigrams) {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			A3RowKey rowKey = (A3RowKey) entry.getKey();
			ARow row = (ARow) entry.getValue();
			// Each row gets its own key so it can match its (row, column) combination against the
			// trigrams.
			row.removeTags3(rowKey, unfreqwordTrigrams);
		}
	}

}
