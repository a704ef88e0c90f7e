/*
 * Holds a first-order transition matrix as a ProbDataContainer whose rows and columns are both
 * keyed by a (tag, extraction status) pair. The container lives either in memory or in a TaggerDB
 * table named "A". Every constructor registers the instance in a static slot that A3 reads its
 * totals from, so a plain A must be built before an A3 needs those totals. During training,
 * addTagged counts bigrams into ARowTrain rows, and the whole-matrix methods then walk every row.
 * Cells hold log values, with NEGATIVE_INFINITY standing for an impossible transition.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import renretra.channels.Emission;
import renretra.corpus.ArrayNotInitializedException;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.WrongIndexException;
import renretra.db.TaggerDB;
import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

/*
 * probability matrix A. contains the transition probabilities between two emissions.
 */

public class A {
	
	/**
	 * The concrete container is fixed by the constructor used, and every whole-matrix operation
	 * iterates it.
	 */
	protected ProbDataContainer _data;
	/* cached sum of the totals of all the rows; NEGATIVE_INFINITY means not yet calculated */
	protected double _totalExpectedTags;
	
	/**
	 * When true, rows created on demand are ARowTrain, which the counting, reset and total methods
	 * cast to; otherwise plain ARow rows are created.
	 */
	protected boolean _bTrain;
	/**
	 * This field is static but set by every constructor, so the most recently built matrix decides
	 * its value for all instances.
	 */
	public static boolean _bDefaultMinValue;
	public static double _logUnseenProb = Math.log(0.001);
	public final static double MIN_PROB = Double.NEGATIVE_INFINITY;
	public final static double LOW_PROB = Math.log(0.000001);
	/**
	 * Holds the last instance whose setA ran. A3 overrides setA to do nothing, so this keeps
	 * pointing at the bigram matrix.
	 */
	private static A _a;
	/**
	 * Only set(Emission, ...) reads this; when true, a transition must pass
	 * ProbData.checkConstraints before it is stored.
	 */
	protected boolean _bInitialConditions;
	
	A(boolean bDefaultMinValue, boolean bInitialConditions) {
		_bDefaultMinValue = bDefaultMinValue;
		_data = new MemoryBasedProbDataContainer();
		_totalExpectedTags = Double.NEGATIVE_INFINITY;
		_bTrain = false;
		_bInitialConditions = bInitialConditions;
		setA();
	}
	
	A(MyBufferedReader in, boolean bExpFormat, boolean bDefaultMinValue, boolean bTrain) throws WrongProbModelInputFileFormatException {
		_bDefaultMinValue = bDefaultMinValue;
		_bTrain = bTrain;
		_totalExpectedTags = Double.NEGATIVE_INFINITY;
		_bInitialConditions = false;
		// The initializer comes from an overridable method called inside this constructor, which
		// is how A3 gets its own file reader through this path.
		_data = new MemoryBasedProbDataContainer(getProbDataContainerInitializer(in, bExpFormat, bTrain));
		setA();
	}	
			
	A(TaggerDB db, boolean bDefaultMinValue) throws DatabaseException {
		_bDefaultMinValue = bDefaultMinValue;
		_bTrain = false;	
		_totalExpectedTags = Double.NEGATIVE_INFINITY;
		_bInitialConditions = false;
		_data = new DBBasedProbDataContainer(db, "A");	
		setA();	
	}
	
	protected ProbDataContainerInitializer getProbDataContainerInitializer(MyBufferedReader in, boolean bExpFormat, boolean bTrain) {
		return new MemoryBasedProbDataContainerInitializerA(in, bExpFormat, bTrain);
	}
	
	public void setA() {
		_a = this;
	}

	public static A getA() {
		return _a;
	}
	
	/**
	 * Returns the ARow object referred to the input indexes row
	 */
	public ARow getRow(int i, int m) {
		return getRow(Keys.getABRowColumnKey(i, m));
	}
	
	public ARow getRow(ABRowColumnKey rowKey) {
		return (ARow) _data.getRow(rowKey);
	}

	public ABValue getValueObject(ABRowColumnKey key1, ABRowColumnKey key2) {
		// Only the tag parts _i of both keys are used, with -1 passed as the extraction status for
		// both row and column.
		return getValueObject(key1._i, -1, key2._i, -1);
	}
	
	public ABValue getValueObject(int i, int m, int j, int n) {
		ARow row = getRow(Keys.getABRowColumnKey(i, m));
		if (row != null) {
			return row.getValueObject(Keys.getABRowColumnKey(j, n));
		}
		return null;
	}

	/* returns the value at row i,m and column j,n */
	public double get(int i, int m, int j, int n) throws NullProbEntryException {
		// Both a missing row and a missing cell yield NEGATIVE_INFINITY, so despite the throws
		// clause NullProbEntryException never reaches the caller.
		ARow row = getRow(Keys.getABRowColumnKey(i, m));
		if (row != null) {
			try {				
				return row.get(Keys.getABRowColumnKey(j, n));
			} catch(NullProbEntryException e) {
				return Double.NEGATIVE_INFINITY;
			}
		}
		return Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * sets the value of 0.0 to the matrix element determined by prevornextEmission, currEmission, corpusData,
	 * if, for the supposed transition, the local constraints are not violated (if _bInitialConditions is set to true, otherwise
	 * this argument is ignored).
	 */
	public boolean set(Emission prevornextEmission, Emission currEmission, boolean bNext, CompactCorpusDataInterface corpusData) throws ArrayNotInitializedException, WrongIndexException {
		double prob = 0.0;
		// constraints
		if (_bInitialConditions) {
			// The argument order for checkConstraints follows bNext: when it is true, currEmission
			// comes first. Either way, the cell written below uses prevornextEmission as the row
			// and currEmission as the column.
			boolean bconst = bNext?ProbData.checkConstraints(currEmission, prevornextEmission, corpusData):ProbData.checkConstraints(prevornextEmission, currEmission, corpusData);
			if (!bconst) {
				prob = Double.NEGATIVE_INFINITY;
			}
		} 
		// Without initial conditions prob stays 0.0 (the log of one), so the cell is always
		// written; false only means a constraint rejected the transition.
		if (prob != Double.NEGATIVE_INFINITY) {
			set(prevornextEmission.getTag(), prevornextEmission.getExtractionStatus(), 
				currEmission.getTag(), currEmission.getExtractionStatus(), 0.0);
			return true;
		}
		return false;
	}
	
	/**
	 * increase the number of followers for this prevornextEmission.getTag(), prevornextEmission.getExtractionStatus() combination
	 * and the total, and set the number of occurrences of the currEmission.getTag(), currEmission.getExtractionStatus()
	 * bigram to 1.
	 */
	public void addTagged(Emission prevornextEmission, Emission currEmission) {
		ABRowColumnKey rowKey = new ABRowColumnKey(prevornextEmission.getTag(), prevornextEmission.getExtractionStatus());
		// The cast assumes training rows; a row created here is always ARowTrain, whatever _bTrain
		// says.
		ARowTrain row = (ARowTrain) getRow(rowKey);
		if (row == null) {
			row = new ARowTrain();
			_data.setRow(rowKey, row);
		}
		row.addDen(0.0);
		ABValueTrain value = (ABValueTrain) row.getValueObject(currEmission.getTag(), currEmission.getExtractionStatus());
		if(value == null) {
			// A new cell starts at NEGATIVE_INFINITY, the log-space zero, before the increment
			// below.
			value = new ABValueTrain(Double.NEGATIVE_INFINITY);
			row.set(new ABRowColumnKey(currEmission.getTag(), currEmission.getExtractionStatus()), value);
		}
		value.addNum(0.0);
	}
		
	public void set(int i, int m, int j, int n, double val) {
		setRow(i,m).set(j,n, val);
	}
	
	public ARow setRow(int i, int m) {
		ARow row = getRow(Keys.getABRowColumnKey(i, m));
		if (row == null) {
			// The row type follows _bTrain so that the later casts in the training methods succeed
			// for rows created here.
			row = _bTrain? new ARowTrain(): new ARow();
			_data.setRow(new ABRowColumnKey(i, m), row);
		}
		return row;
	}
	
	public void toFile(PrintStream out, boolean bExpFormat) {
		toFile(out, bExpFormat, "###MATRIX-A###");
	}
		
	public void toFile(PrintStream out, boolean bExpFormat, String title) {
		// The layout is the title line, then the row count, then for each row its key on its own
		// line followed by the row body; A3.fromFile reads this same layout back.
		out.println(title);
		out.println(_data.size());
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			ABRowColumnKey key = (ABRowColumnKey) entry.getKey();
			key.toFile(out);
			out.println();
			ARow row = (ARow) entry.getValue();
			row.toFile(out, bExpFormat);
		}
	}

	/* Only used in the ARowTrain context */
	public void initTmpValues() {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			ARowTrain row = (ARowTrain)(it.next().getValue());
			row.initTmpValues();
		}
	}

	/* calculates the sum, over all the rows of A, of the total
	 * value stored in each row. The result is cached unless bRecalculate is true.
	 */
	protected double getTotalExpectedTags(boolean bRecalculate) {
		// NEGATIVE_INFINITY serves both as the not-cached marker and as the log-space zero the sum
		// starts from. An empty matrix therefore stays uncached and is rescanned on every call.
		if (bRecalculate || _totalExpectedTags == Double.NEGATIVE_INFINITY) {
			_totalExpectedTags = Double.NEGATIVE_INFINITY;
			Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
			while (it.hasNext()) {
				Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
				ARowTrain row = (ARowTrain) entry.getValue();
				// Totals are combined with logAdd rather than plain addition; for example, rows
				// with totals log 2 and log 3 give log 5.
				_totalExpectedTags = LogUtils.logAdd(_totalExpectedTags, row.getTotal());
			}
		}
		return _totalExpectedTags;
	}
	
	public void reset() {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			ARowTrain row = (ARowTrain) entry.getValue();
			row.reset((ABRowColumnKey) entry.getKey());
		}
	}

	public int getTransitionsNum() {
		int iTransCount = 0;
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			iTransCount += ((ARow)it.next().getValue()).getTransitionsNum();
		}
		
		return iTransCount;
	}

	public boolean addNewTag(int iExtractionStatus1, int iTagIndex1, int iExtractionStatus2, int iTagIndex2) throws NotProbablisticFunctionException {

		// The arguments come as (status, tag) pairs, while getValueObject takes (tag, status),
		// hence the swapped order. The cell is added only if absent, and the return value tells
		// whether it was.
		if (getValueObject(iTagIndex1, iExtractionStatus1, iTagIndex2, iExtractionStatus2) == null) {
			
			ABRowColumnKey rowKey = new ABRowColumnKey(iTagIndex1, iExtractionStatus1);
			ARow row = getRow(rowKey);
			if (row == null) {
			    row = _bTrain? new ARowTrain(): new ARow();
			    _data.setRow(rowKey, row);
			}
			row.addNewTag(iExtractionStatus2, iTagIndex2);
			return true;
		}
		
		return false;
	}

	protected void normalize() throws NotProbablisticFunctionException {
		Map.Entry<RowKeyInterface, RowInterface> entry;
		ARow row;
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			entry = it.next();
			row = (ARow) entry.getValue();
			try {
				// The error is reported again with the failing row's key, and the loop stops at
				// the first such row.
				row.normalize((ABRowColumnKey) entry.getKey());
			} catch(NotProbablisticFunctionException e) {
				throw new NotProbablisticFunctionException("Matrix A, row " + entry.getKey() + ": no probablistic function");			
			}
		}		
	}
	
	public void toDB(TaggerDB db) throws DatabaseException {
		// Writes the whole content into the table named "A", the same name the database
		// constructor reads from.
		ProbData.toDB(new DBBasedProbDataContainer(db, "A"), _data);
	}

	public Map<Long, Set<Long>> combineTaggedData(A supervisedA, A controlSupervisedPosA, A controlSupervisedUnsupervisedPosA, CompactCorpusDataInterface compactpos, CompactCorpusDataInterface compactCorpusData) {
		/* filled by the rows with the combined tagged data */
		Map<Long, Set<Long>> filterpos = new TreeMap<Long, Set<Long>>();
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			ARow row = (ARow) entry.getValue();
			/* we pass a single instance of filterpos to all the rows */
			row.combineTaggedData((ABRowColumnKey) entry.getKey(), supervisedA, controlSupervisedPosA, controlSupervisedUnsupervisedPosA, compactpos, compactCorpusData, filterpos);		
		}
		
		return filterpos;
	}
	
	public void removeTags(Set<Integer> tagsToRemove) {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			ABRowColumnKey rowKey = (ABRowColumnKey) entry.getKey();
			// A row is dropped when its own tag is in the set, whatever its status. Other rows
			// only lose the listed tags as columns.
			if (tagsToRemove.contains(rowKey._i)) {
				it.remove();
			}
			else {
				ARow row = (ARow) entry.getValue();
				row.removeTags(tagsToRemove);
			}
		}
	}
	
	public void removeTags2(Set<Pair<Integer, Integer>> unfreqwordBigrams) {
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while (it.hasNext()) {
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			ABRowColumnKey rowKey = (ABRowColumnKey) entry.getKey();
			ARow row = (ARow) entry.getValue();
			row.removeTags2(rowKey, unfreqwordBigrams);
		}
	}
}
