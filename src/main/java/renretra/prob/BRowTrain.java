/*
 * Training variant of BRow whose values are ABValueTrain numerators and which keeps a log
 * denominator. An estimation pass clears both with initTmpValues, accumulates through addDen and
 * the values, then calls reset to turn num/den into smoothed probabilities.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import renretra.util.LogUtils;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;
import renretra.util.NegativeLogSubException;

class BRowTrain extends BRow
{
	/**
	 * Log-domain denominator; addDen adds to it in log space.
	 */
	protected double _den;
	BRowTrain()
	{

	}
	BRowTrain(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
		initDen();		
	}
	public double getDen()
	{
		return _den;
	}
	public void initDen()
	{
		_den = Double.NEGATIVE_INFINITY;
	}
	public void addDen(double den)
	{
		_den = LogUtils.logAdd(_den, den);
	}
	public void initTmpValues()
	{
		initDen();
		Iterator it = _columns.values().iterator();
		while(it.hasNext())
		{
			ABValueTrain bValue = (ABValueTrain)it.next();
			bValue.initNum();
		}
	}
	public boolean reset(ABRowColumnKey rowKey) throws NegativeLogSubException
	{
		return reset(rowKey, false);
	}
	/**
	 * Returns false and changes nothing when no denominator was accumulated. Entries whose
	 * smoothed value is negative infinity keep their old value and are left out of sum. Unless
	 * SmoothUtils.LAMBDA is negative infinity, the leftover mass 1 − sum is split evenly over the
	 * absent symbols: a sum of 0.8 with N of 10 and 6 entries gives log 0.05 each. A sum above 1
	 * is clamped to 1. More entries than N gives NaN, which ends the process.
	 */
	public boolean reset(ABRowColumnKey rowKey, boolean bOrig) throws NegativeLogSubException
	{
		if(getDen() == Double.NEGATIVE_INFINITY)
		{
			return false;
		}
		double sum = Double.NEGATIVE_INFINITY;
		Iterator<Map.Entry<BColumnKey, ABValue>> it = iterator();
		while(it.hasNext())
		{
			Map.Entry<BColumnKey, ABValue> entry = it.next();
			ABValueTrain bValue = ((ABValueTrain)entry.getValue());
			//for additive smoothing
			double val = Math.max(Double.NEGATIVE_INFINITY, SmoothUtils.additive(bValue.getNum(), getDen(), B._logPossibleEmissionsNum));
			if (val != Double.NEGATIVE_INFINITY)
			{
				bValue.setValue(val);
				sum = LogUtils.logAdd(sum, val);
			}
		}
		if(bOrig)
		{
			_logOrigSum = sum;
		}
		if(SmoothUtils.LAMBDA == Double.NEGATIVE_INFINITY)
		{
			//no smoothing !!!
		}
		else
		{
			//prob is in log representation
			//1-sum is unseen prob
			if(sum > 0.)
			{
				Logger.logln(new StringBuilder("BRow.reset: WARNING - Row ").append(rowKey).append(": sum is more than 1 ").append(Math.exp(sum)).toString());
				sum = 0;
			}
			_logUnseenProb = LogUtils.logSub(0, sum) - Math.log(B._possibleEmissionsNum - size());
			if(Double.isNaN(_logUnseenProb))
			{
				Logger.logln(new StringBuilder("BRow.reset - Row ").append(rowKey).append(": NaN unseen prob: sum = ").append(sum)
					+ ", B._possibleEmissionsNum = " + B._possibleEmissionsNum 
					+ ",  size() = " + size()
				);
				System.out.println("BValue.reset: problem! see log file");
				System.exit(1);
			}
		}
		return !isEmpty();
	}
	/**
	 * These overrides keep the stored values ABValueTrain, which reset and initTmpValues cast to.
	 */
	protected ABValue createVal(double val)
	{
		return new ABValueTrain(val);
	}
	protected ABValue createVal(StringTokenizer st, boolean bExpFormat)
	{
		return new ABValueTrain(st, bExpFormat);
	}
}
