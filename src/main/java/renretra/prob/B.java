/*
 * Emission matrix: rows keyed by the state (ABRowColumnKey), columns by the emitted symbol. The
 * number of possible emissions (symbols) is static and shared by every row, as BRow reads it;
 * its log is kept beside it. File section: title, emissions number, row count, then per row the
 * key line and the BRow body.
 */
package renretra.prob;

import com.sleepycat.je.DatabaseException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

import renretra.channels.Emission;
import renretra.db.TaggerDB;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

public class B
{
	protected ProbDataContainer _data;
	public static int _possibleEmissionsNum;
	public static double _logPossibleEmissionsNum;
	private static B _b;

	B(TaggerDB db) throws DatabaseException
	{
		_data = new DBBasedProbDataContainer(db, getTableName());
		setB();
	}

	B(int wordssize)
	{
		_data = new MemoryBasedProbDataContainerB();
		setPossibleEmissionsNum(wordssize);
		setB();
	}

	B(MyBufferedReader in, boolean bExpFormat, boolean bTrain) throws WrongProbModelInputFileFormatException
	{
		setB();
		_data = new MemoryBasedProbDataContainerB(getProbDataContainerInitializer(in, bExpFormat, bTrain));
		setPossibleEmissionsNum(_possibleEmissionsNum);
	}

	protected ProbDataContainerInitializer getProbDataContainerInitializer(MyBufferedReader in, boolean bExpFormat, boolean bTrain)
	{
		return new MemoryBasedProbDataContainerInitializerB(in, bExpFormat, bTrain);
	}

	protected String getTableName()
	{
		return "B";
	}

	protected String getTitle()
	{
		return "###MATRIX-B###";
	}

	protected void setB()
	{
		_b = this;
	}

	public static B getB()
	{
		return _b;
	}

	static void setPossibleEmissionsNum(int num)
	{
		_possibleEmissionsNum = num;
		_logPossibleEmissionsNum = Math.log(num);
	}

	public static void incPossibleEmissionsNum()
	{
		setPossibleEmissionsNum(_possibleEmissionsNum + 1);
	}

	public BRow getRow(ABRowColumnKey key)
	{
		return (BRow)_data.getRow(key);
	}

	protected BRow setRow(ABRowColumnKey key)
	{
		BRow row = getRow(key);
		if(row == null)
		{
			row = new BRow();
			_data.setRow(key, row);
		}
		return row;
	}

	/**
	 * log b(symbol | tag); an unseen symbol of a known row gets the row's rescaling of
	 * origlogprob, an unknown row negative infinity.
	 */
	public double get(int tag, int status, int symbol, double origlogprob)
	{
		return get(Keys.getABRowColumnKey(tag, status), symbol, origlogprob);
	}

	protected double get(ABRowColumnKey key, int symbol, double origlogprob)
	{
		BRow row = getRow(key);
		if(row == null)
			return Double.NEGATIVE_INFINITY;
		try
		{
			return row.get(symbol, origlogprob);
		}
		catch(NullProbEntryException e)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * Adds the log count to the cell and to its row's denominator, creating both (zero) when
	 * absent; a symbol new to the model (e.g. a word added to the corpus data by the training
	 * parser) widens the emissions.
	 */
	protected void addCount(ABRowColumnKey key, int symbol, double count)
	{
		if(symbol >= _possibleEmissionsNum)
			setPossibleEmissionsNum(symbol + 1);
		BRowTrain row = (BRowTrain)getRow(key);
		if(row == null)
		{
			row = new BRowTrain();
			row.initDen();
			_data.setRow(key, row);
		}
		ABValueTrain value = (ABValueTrain)row.getValueObject(symbol);
		if(value == null)
		{
			value = new ABValueTrain(Double.NEGATIVE_INFINITY);
			row.set(new BColumnKey(symbol), value);
		}
		value.addNum(count);
		row.addDen(count);
	}

	public void toFile(PrintStream out, boolean bExpFormat)
	{
		out.println(getTitle());
		out.println(_possibleEmissionsNum);
		out.println(_data.size());
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while(it.hasNext())
		{
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			((ABRowColumnKey)entry.getKey()).toFile(out);
			out.println();
			((BRow)entry.getValue()).toFile(out, bExpFormat);
		}
	}

	public void toDB(TaggerDB db) throws DatabaseException
	{
		ProbData.toDB(new DBBasedProbDataContainer(db, getTableName()), _data);
	}

	public void reset() throws NegativeLogSubException, NotProbablisticFunctionException
	{
		reset(false);
	}

	public void reset(boolean bOrig) throws NegativeLogSubException, NotProbablisticFunctionException
	{
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while(it.hasNext())
		{
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			((BRowTrain)entry.getValue()).reset((ABRowColumnKey)entry.getKey(), bOrig);
		}
	}

	public void initTmpValues()
	{
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while(it.hasNext())
			((BRowTrain)it.next().getValue()).initTmpValues();
	}

	public void normalize(boolean bResetValue) throws NotProbablisticFunctionException
	{
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while(it.hasNext())
		{
			Map.Entry<RowKeyInterface, RowInterface> entry = it.next();
			((BRow)entry.getValue()).normalize((ABRowColumnKey)entry.getKey(), bResetValue);
		}
	}

	/** counts the emission into the row of its state, weighted by its analysis probability */
	public void add(Emission emission)
	{
		ABRowColumnKey key = new ABRowColumnKey(emission.getTag(), emission.getExtractionStatus());
		setRow(key).add(key, emission.getSymbol(), emission.getProb());
	}

	public void addTagged(Emission emission)
	{
		addCount(new ABRowColumnKey(emission.getTag(), emission.getExtractionStatus()), emission.getSymbol(), 0.0);
	}

	public boolean addNewWord(int word, int status, int tag, double prob) throws NegativeLogSubException, NotProbablisticFunctionException
	{
		return addNewWord(new ABRowColumnKey(tag, status), word, prob);
	}

	protected boolean addNewWord(ABRowColumnKey key, int word, double prob) throws NegativeLogSubException, NotProbablisticFunctionException
	{
		BRow row = setRow(key);
		if(row.getValueObject(word) != null)
			return false;
		row.addNewWord(key, word, prob);
		incPossibleEmissionsNum();
		return true;
	}

	public int getTransitionsNum()
	{
		int num = 0;
		Iterator<Map.Entry<RowKeyInterface, RowInterface>> it = _data.iterator();
		while(it.hasNext())
			num += ((BRow)it.next().getValue()).getTransitionsNum();
		return num;
	}
}
