/*
 * Holds one row of B as a sorted map from symbol keys to log-domain values, plus two row-level
 * numbers: the log probability given to each symbol the row lacks, and a log original sum used to
 * rescale words added later. Values come from add, set or fromFile, and normalize and addNewWord
 * rescale them through div. getSum folds in the unseen mass when smoothing is asked for. toFile
 * and fromFile share one text layout, and createVal lets a subclass choose the value type stored.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import renretra.util.LogUtils;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

/**B row*/
class BRow implements RowInterface, Serializable
{
    private static final long serialVersionUID = 1;
    /**
     * Log of the summed original probabilities. It starts at negative infinity (zero) and is the
     * divisor used by getUnseenWordProb and addNewWord.
     */
    protected double _logOrigSum;
    //not private because reset changes
    //it in derived class
	public double _logUnseenProb;
	protected Map<BColumnKey, ABValue> _columns;

	BRow()
	{
		// Each unseen symbol starts with the negated B._logPossibleEmissionsNum.
		_logUnseenProb = -B.getB()._logPossibleEmissionsNum;
		_logOrigSum = Double.NEGATIVE_INFINITY;		
		// A TreeMap keeps entries in BColumnKey order, so toFile always writes them sorted.
		_columns = new TreeMap<BColumnKey, ABValue>();
	}
	BRow(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		_columns = new TreeMap<BColumnKey, ABValue>();		
		fromFile(in, bExpFormat, rowKey);
	}
	public boolean isEmpty()
	{
		if(_columns.size() == 0)
		{
			return true;
		}
		return false;
	}
	public Iterator<Map.Entry<BColumnKey, ABValue>> iterator()
	{
		return _columns.entrySet().iterator();
	}
	public ABValue getValueObject(int symbol)
	{
    	return getValueObject(symbol, Double.NEGATIVE_INFINITY);
	}
	public ABValue getValueObject(int symbol, double origlogprob)
	{
		return getValueObject(Keys.getBColumnKey(symbol), origlogprob);
	}
	public ABValue getValueObject(BColumnKey key)
	{
    	return getValueObject(key, Double.NEGATIVE_INFINITY);
	}
	/**
	 * A missing key yields null unless origlogprob is above negative infinity. In that case a new
	 * ABValue holding the rescaled unseen probability is returned without being stored, and a
	 * failure there is logged and ends in null.
	 */
	public ABValue getValueObject(BColumnKey key, double origlogprob)
	{
		ABValue ret = _columns.get(key);
		if(ret == null)
		{
			if(origlogprob > Double.NEGATIVE_INFINITY)			
			{
				try
				{
					return new ABValue(getUnseenWordProb(origlogprob));
				}
				catch(Exception e)
				{
					Logger.logln(e);
				}
			}
		}
		return ret;
	}
	protected double get(int symbol) throws NullProbEntryException
	{
		return get(symbol, Double.NEGATIVE_INFINITY);
	}
	/**
	 * Same lookup as getValueObject, but it returns a raw log value. A missing symbol gives
	 * negative infinity unless origlogprob is given, in which case getUnseenWordProb supplies the
	 * value.
	 */
	protected double get(int symbol, double origlogprob) throws NullProbEntryException
	{
		ABValue bValue = _columns.get(Keys.getBColumnKey(symbol));
		if(bValue != null)
		{
			return bValue.getValue();
		}
		else
		{
			if(origlogprob != Double.NEGATIVE_INFINITY)
			{
				//unseen symbol: return unseen word prob
				try
				{
					return getUnseenWordProb(origlogprob);
				}
				catch(Exception e)
				{
					Logger.logln(e);
				}
				return Double.NEGATIVE_INFINITY;
			}
			else
			{
				return Double.NEGATIVE_INFINITY;
			}
		}
	}
	protected boolean set(int symbol, double val)
	{
		return set(new BColumnKey(symbol), val);
	}
	/**
	 * Returns true only when a new entry was created. An existing ABValue is updated in place, so
	 * other holders of it see the change. createVal builds new values so that a subclass stores
	 * its own value type.
	 */
	protected boolean set(BColumnKey key, double val)
	{
		val = Math.max(Double.NEGATIVE_INFINITY, val);
		ABValue bValue;
		if((bValue = _columns.get(key)) != null)
		{
			bValue.setValue(val);
			return false;
		}
		else
		{
			_columns.put(key, createVal(val));
			return true;
		}
	}
	/**
	 * Replaces any existing value object and returns true only when the key was new.
	 */
	protected boolean set(BColumnKey key, ABValue val)
	{
		//not verified val is sum up to 1!!!
		if(_columns.put(key, val) == null)
		{
			return true;
		}
		return false;
	}
	/**
	 * Adds prob into an existing entry or starts a new one. Every stored value must be an
	 * ABValueInit, or the cast throws. Returns true for a new entry.
	 */
	public boolean add(ABRowColumnKey rowKey, int symbol, double prob)
	{		
		BColumnKey key = new BColumnKey(symbol);
		ABValueInit bValue = (ABValueInit)_columns.get(key);
		if(bValue != null)
		{
			bValue.add(prob);
			return false;
		}
		else
		{
			_columns.put(key, new ABValueInit(prob));
			return true;
		}		
	}
	public void toFile(PrintStream out)
	{
		toFile(out, false);
	}
	/**
	 * Layout: an unseen-prob line, an original-sum line, the entry count, then one line per entry
	 * with the key followed by the value. With bExpFormat the two row numbers are written as plain
	 * probabilities rather than logs.
	 */
	public void toFile(PrintStream out, boolean bExpFormat)
	{
		out.println(getProbFormat(_logUnseenProb, bExpFormat));
		out.println(getProbFormat(_logOrigSum, bExpFormat));
		out.println(_columns.size());
		Iterator<Map.Entry<BColumnKey, ABValue>> it = iterator();
		while(it.hasNext())
		{
			Map.Entry<BColumnKey, ABValue> entry = it.next();
			BColumnKey key = entry.getKey();
			key.toFile(out);
			ABValue val = entry.getValue();
			val.toFile(out, bExpFormat);
			out.print(System.getProperty("line.separator"));
		}
	}
	protected String getProbFormat(double prob, boolean bExpFormat)
	{
		return Double.toString(bExpFormat ? Math.exp(prob) : prob);
	}
	public void fromFile(MyBufferedReader in, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		fromFile(in, false, rowKey);
	}
	/**
	 * Mirrors toFile, and exp-format numbers are turned back into logs. Any failure, including
	 * running out of lines, surfaces as WrongProbModelInputFileFormatException carrying the
	 * reader's line number.
	 */
	public void fromFile(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		try
		{
			StringTokenizer st = new StringTokenizer(in.readLine().trim());
			_logUnseenProb = Double.parseDouble(st.nextToken());	
            if (bExpFormat)
            {
                _logUnseenProb = Math.log(_logUnseenProb);
            }
            
            
			st = new StringTokenizer(in.readLine().trim());
			_logOrigSum = Double.parseDouble(st.nextToken());	

			if (bExpFormat)
            {
                _logOrigSum = Math.log(_logOrigSum);
            }

			st = new StringTokenizer(in.readLine().trim());
			int lines = Integer.parseInt(st.nextToken());
			double tmpsum = Double.NEGATIVE_INFINITY;
			for(int i = 0; i < lines; ++i)
			{
				st = new StringTokenizer(in.readLine().trim());
				BColumnKey key = new BColumnKey(st);
				ABValue val = createVal(st, bExpFormat);
				set(key, val);
				tmpsum = LogUtils.logAdd(tmpsum, val.getValue());
			}
		}
		catch (Exception e)		
		{
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(), e.toString());
		}
	}
	/**
	 * Removal goes through the iterator so the map can be changed while it is being walked.
	 */
	public boolean removeSymbol(ABRowColumnKey rowKey, Set<Integer> symbols)	
	{
		Iterator<Map.Entry<BColumnKey, ABValue>> it = iterator();
		while(it.hasNext())
		{
			Map.Entry<BColumnKey, ABValue> entry = it.next();
			if(symbols.contains(entry.getKey()._k))
			{
				it.remove();
			}			
		}
		//true if the row still has entries
		return !isEmpty();
	}
	public double getSum()
	{
		return getSum(false);
	}
	/**
	 * Log-space sum of the stored values. With bSmooth and fewer entries than
	 * B._possibleEmissionsNum, each absent symbol adds exp(_logUnseenProb). For example, stored
	 * mass 0.6, N of 5, 3 entries and an unseen probability of 0.2 give 0.6 + 2·0.2 = 1.0,
	 * returned as log 0.
	 */
	public double getSum(boolean bSmooth)
	{
		double sum = Double.NEGATIVE_INFINITY;
		Iterator iterator = _columns.values().iterator();
		while(iterator.hasNext())
		{
			ABValue bValue = (ABValue)iterator.next();
			sum = LogUtils.logAdd(sum, bValue.getValue());
		}
		if (bSmooth && (size() < B._possibleEmissionsNum))
		{
			return LogUtils.logAdd(sum, Math.log(B._possibleEmissionsNum - size()) + _logUnseenProb);
		}
		return sum;
	}

    public Collection<ABValue> values()
    {
        return _columns.values();
    }

	public int size()
	{
		return _columns.size();
	}
	public int getTransitionsNum()
	{
		return size();		
	}
	/**
	 * Rescales an outside log probability by the row's original sum. With logProb of log 0.01 and
	 * _logOrigSum of log 0.5, the result is log 0.02. A row with no mass returns logProb
	 * unchanged.
	 */
	public double getUnseenWordProb(double logProb) throws NegativeLogSubException, NotProbablisticFunctionException
	{
		double formattedProb = logProb;
		double logPrevSum = getSum();
		if(logPrevSum > Double.NEGATIVE_INFINITY)
		{
			//p_u'(ab) = p_u(ab) - logOrigProbSum(a)
			formattedProb = logProb - _logOrigSum;
		}		
		return formattedProb;
	}
	/**
	 * Takes a plain probability. The new entry is scaled the way an unseen word is, stored, and
	 * its unscaled log is added to _logOrigSum. Then every entry, the new one included, goes
	 * through div with the log ratio of the sum that includes the new entry to the old sum, so the
	 * row keeps its old mass.
	 * logPrevSum is taken before set, so it leaves out the new word. A row that had no mass is
	 * normalized instead.
	 */
	public void addNewWord(ABRowColumnKey rowKey, int iWordIndex, double prob) throws NegativeLogSubException, NotProbablisticFunctionException
	{		
		//logProb(ab)=prob(ab)-dif(a)		
		//which we will add to logOrigSum(a) 
		double logProb = Math.log(prob);
		double formattedProb = logProb;
		double logPrevSum = getSum();
		if(logPrevSum > Double.NEGATIVE_INFINITY)
		{
			formattedProb = logProb - _logOrigSum;
		}
		set(iWordIndex, formattedProb);
		//_logOrigSum += prob
		_logOrigSum = LogUtils.logAdd(_logOrigSum, logProb);
		if(logPrevSum > Double.NEGATIVE_INFINITY)
		{
			double logDif = LogUtils.logAdd(logPrevSum, formattedProb) - logPrevSum;
			div(rowKey, logDif);
		}			
		else
		{
			normalize(rowKey, false);
		}
	}	
	/**
	 * With bResetValue, each value is first restored to its initial value (values must be
	 * ABValueInit). _logOrigSum is then rebuilt from those values plus (N − size) shares of
	 * exp(−B._logPossibleEmissionsNum), where N is B._possibleEmissionsNum. Every entry is then
	 * divided by the smoothed sum.
	 */
	public void normalize(ABRowColumnKey rowKey, boolean bResetValue)
	{
		if(bResetValue)
		{
			//in order to add unknowns
			_logOrigSum = Double.NEGATIVE_INFINITY;
			for(ABValue value : _columns.values())
			{
				//set original value
				((ABValueInit)value).resetInitValue();
				_logOrigSum = LogUtils.logAdd(_logOrigSum, value.getValue());
			}
			if(_columns.values().size() < B._possibleEmissionsNum)
			{
				_logOrigSum = LogUtils.logAdd(_logOrigSum, Math.log(B._possibleEmissionsNum - _columns.values().size()) + (-B._logPossibleEmissionsNum));
			}
		}
		div(rowKey, getSum(true));
	}
	protected void div(ABRowColumnKey rowKey, double sum)
	{
		// A row with zero total mass is left untouched rather than divided by it.
		if(sum == Double.NEGATIVE_INFINITY)
		{
			return;
		}
		//p(i)/=sum(i)
		for(ABValue bValue : values())
		{
			bValue.divValue(sum);
			bValue.setValue(bValue.getValue());
		}
	}	
	protected ABValue createVal(double val)
	{
		return new ABValue(val);
	}
	protected ABValue createVal(StringTokenizer st, boolean bExpFormat)
	{
		return new ABValue(st, bExpFormat);
	}
	/**
	 * Overwrites each entry of this row with additive smoothing of the supervised num for the same
	 * key over the supervised row's den. A missing row or key leaves that part at negative
	 * infinity, and a negative-infinity result keeps the old value. Rows of supervisedB must be
	 * BRowTrain.
	 */
	public void combineTaggedData(ABRowColumnKey rowKey, B supervisedB, B unsupervisedB)
	{
		//combine B tagged and untagged data
		Iterator it = iterator();
		while(it.hasNext())
		{
			Map.Entry<BColumnKey, ABValue> entry = (Map.Entry)it.next();
			ABValue unsupervisedValue = entry.getValue();
			BColumnKey key1 = entry.getKey();

			//modify B value using smoothing
			double N2 = Double.NEGATIVE_INFINITY;
			double C1 = Double.NEGATIVE_INFINITY;

			BRowTrain supervisedRow2 = (BRowTrain)supervisedB.getRow(rowKey);
			if(supervisedRow2 != null)
            {				
					C1 = supervisedRow2.getDen();
				ABValueTrain supervisedValue2 = (ABValueTrain)supervisedRow2.getValueObject(key1);
				if (supervisedValue2 != null)
				{
						N2 = supervisedValue2.getNum();
					}
				}

			//for additive smoothing
			double value = SmoothUtils.additive(N2, C1, B._logPossibleEmissionsNum);
			if (value > Double.NEGATIVE_INFINITY)
			{
	        	unsupervisedValue.setValue(value);
			}
		}
	}
}
