/*
 * One row of A (or of A3): a sorted map from the column state to its log-space value. The file
 * body of a row is the column count followed by one "column value" line per column.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.corpus.CompactCorpusDataInterface;
import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;
import renretra.util.Triple;

/**
 * Holds one transition row as a TreeMap from column key to log-space cell, so iteration and file
 * output follow tag index order. Rows are read and written in one file layout, looked up per
 * column with an optional low default, renormalized in log space, overwritten from supervised
 * counts and pruned by tag, bigram or trigram sets. Keys compare on the tag index alone, so any
 * status passed to lookups or set reaches the same column.
 */
class ARow implements RowInterface, Serializable
{
	private static final long serialVersionUID = 1L;
	protected Map<ABRowColumnKey, ABValue> _columns;

	ARow()
	{
		_columns = new TreeMap<ABRowColumnKey, ABValue>();
	}

	ARow(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		this();
		fromFile(in, bExpFormat, rowKey);
	}

	public void fromFile(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		try
		{
			// The row's first line holds the number of column lines that follow, each a column tag
			// then its value.
			int lines = Integer.parseInt(new StringTokenizer(in.readLine().trim()).nextToken());
			for(int i = 0; i < lines; ++i)
			{
				StringTokenizer st = new StringTokenizer(in.readLine().trim());
				ABRowColumnKey key = new ABRowColumnKey(st);
				_columns.put(key, createVal(st, bExpFormat));
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a bad number or a short line, is reported with the reader's
			// line number and the row key.
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(), "row " + rowKey + ": " + e);
		}
	}

	public void toFile(PrintStream out, boolean bExpFormat)
	{
		// Writes the layout fromFile reads back; in exp format values go out as probabilities and
		// ABValue takes their log again on reading.
		out.println(_columns.size());
		for(Map.Entry<ABRowColumnKey, ABValue> entry : _columns.entrySet())
		{
			entry.getKey().toFile(out);
			entry.getValue().toFile(out, bExpFormat);
			out.println();
		}
	}

	/**
	 * New cells of this row are made only here and in the reader overload below, so a subclass can
	 * change the cell type for all of them.
	 */
	protected ABValue createVal(double val)
	{
		return new ABValue(val);
	}

	protected ABValue createVal(StringTokenizer st, boolean bExpFormat)
	{
		return new ABValue(st, bExpFormat);
	}

	public Iterator<Map.Entry<ABRowColumnKey, ABValue>> iterator()
	{
		return _columns.entrySet().iterator();
	}

	public ABValue getValueObject(ABRowColumnKey key)
	{
		return _columns.get(key);
	}

	public ABValue getValueObject(int tag, int status)
	{
		return _columns.get(Keys.getABRowColumnKey(tag, status));
	}

	/**
	 * A missing column gives A.LOW_PROB when A._bDefaultMinValue is set, and otherwise throws.
	 */
	public double get(ABRowColumnKey key) throws NullProbEntryException
	{
		ABValue val = _columns.get(key);
		if(val != null)
			return val.getValue();
		if(A._bDefaultMinValue)
			return A.LOW_PROB;
		throw new NullProbEntryException("ARow.get", key);
	}

	public void set(int j, int n, double val)
	{
		set(new ABRowColumnKey(j, n), val);
	}

	public void set(ABRowColumnKey key, double val)
	{
		// An existing cell is updated in place, keeping any extra state a subclass cell holds.
		ABValue value = _columns.get(key);
		if(value != null)
			value.setValue(val);
		else
			_columns.put(key, createVal(val));
	}

	public void set(ABRowColumnKey key, ABValue val)
	{
		_columns.put(key, val);
	}

	public int size()
	{
		return _columns.size();
	}

	public int getTransitionsNum()
	{
		return size();
	}

	public double getSum()
	{
		// Starts at log zero and log-adds each value, so log 0.2 and log 0.3 give log 0.5.
		double sum = Double.NEGATIVE_INFINITY;
		for(ABValue val : _columns.values())
			sum = LogUtils.logAdd(sum, val.getValue());
		return sum;
	}

	/**
	 * Adds an absent column with the unseen probability A._logUnseenProb and renormalizes.
	 */
	public void addNewTag(int status, int tag) throws NotProbablisticFunctionException
	{
		ABRowColumnKey key = new ABRowColumnKey(tag, status);
		if(!_columns.containsKey(key))
		{
			// The new cell starts at the unseen log probability and is normalized with the rest,
			// so every other column shrinks by the same factor.
			_columns.put(key, createVal(A._logUnseenProb));
			normalize(key);
		}
	}

	/**
	 * Divides every value by the row sum; an empty row is left as it is, a row whose values are
	 * all zero is not a distribution.
	 */
	public void normalize(ABRowColumnKey rowKey) throws NotProbablisticFunctionException
	{
		if(_columns.isEmpty())
			return;
		double sum = getSum();
		if(sum == Double.NEGATIVE_INFINITY || Double.isNaN(sum))
			throw new NotProbablisticFunctionException("row " + rowKey);
		// Subtracting the log-sum divides by the total: log 0.2 and log 0.3 with sum log 0.5
		// become log 0.4 and log 0.6.
		for(ABValue val : _columns.values())
			val.divValue(sum);
	}

	/**
	 * Replaces each value by the additive estimate of the supervised counts of the same cell,
	 * when the supervised matrix has them.
	 */
	public void combineTaggedData(ABRowColumnKey rowKey, A supervisedA, A controlSupervisedPosA, A controlSupervisedUnsupervisedPosA,
			CompactCorpusDataInterface compactpos, CompactCorpusDataInterface compactCorpusData, Map<Long, Set<Long>> filterpos)
	{
		ARow row = supervisedA.getRow(rowKey);
		if(!(row instanceof ARowTrain))
			return;
		combine((ARowTrain)row);
	}

	protected void combine(ARowTrain supervisedRow)
	{
		// The vocabulary size given to the smoothing is the supervised row's column count, at
		// least one, so an empty row gives log 1 = 0.
		double logV = Math.log(Math.max(1, supervisedRow.size()));
		for(Map.Entry<ABRowColumnKey, ABValue> entry : _columns.entrySet())
		{
			ABValue value = supervisedRow.getValueObject(entry.getKey());
			if(value instanceof ABValueTrain)
			{
				double val = SmoothUtils.additive(((ABValueTrain)value).getNum(), supervisedRow.getTotal(), logV);
				// A zero estimate keeps the current value; columns absent from the supervised row
				// are not touched.
				if(val > Double.NEGATIVE_INFINITY)
					entry.getValue().setValue(val);
			}
		}
	}

	public void removeTags(Set<Integer> tagsToRemove)
	{
		Iterator<Map.Entry<ABRowColumnKey, ABValue>> it = iterator();
		while(it.hasNext())
			if(tagsToRemove.contains(it.next().getKey()._i))
				it.remove();
	}

	public void removeTags2(ABRowColumnKey rowKey, Set<Pair<Integer, Integer>> bigrams)
	{
		Iterator<Map.Entry<ABRowColumnKey, ABValue>> it = iterator();
		// A column is dropped when the pair of row tag and column tag is in the set.
		while(it.hasNext())
			if(bigrams.contains(new Pair<Integer, Integer>(rowKey._i, it.next().getKey()._i)))
				it.remove();
	}

	public void removeTags3(A3RowKey rowKey, Set<Triple<Integer, Integer, Integer>> trigrams)
	{
		Iterator<Map.Entry<ABRowColumnKey, ABValue>> it = iterator();
		// The triple is the two row tags then the column tag, the order t-2, t-1, t of the
		// trigram.
		while(it.hasNext())
			if(trigrams.contains(new Triple<Integer, Integer, Integer>(rowKey._i, rowKey._j, it.next().getKey()._i)))
				it.remove();
	}
}
