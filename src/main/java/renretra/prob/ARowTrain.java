/*
 * Training row of A: values are ABValueTrain (log expected counts) and the row keeps the log
 * count of its history in _den. reset is the M step: each counted column gets the additive
 * estimate (num + lambda) / (den + V lambda) over the V counted columns, so the row sums to one;
 * columns never counted are dropped. _lambda is the log smoothing bias (log 1 by default;
 * negative infinity gives the maximum likelihood estimate).
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;

class ARowTrain extends ARow
{
	private static final long serialVersionUID = 1L;
	static double _lambda = SmoothUtils.LAMBDA;
	protected double _den;

	ARowTrain()
	{
		initDen();
	}

	ARowTrain(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
		initDen();
	}

	@Override
	protected ABValue createVal(double val)
	{
		return new ABValueTrain(val);
	}

	@Override
	protected ABValue createVal(StringTokenizer st, boolean bExpFormat)
	{
		return new ABValueTrain(st, bExpFormat);
	}

	public void initDen()
	{
		_den = Double.NEGATIVE_INFINITY;
	}

	public void addDen(double den)
	{
		_den = LogUtils.logAdd(_den, den);
	}

	public double getTotal()
	{
		return _den;
	}

	public void initTmpValues()
	{
		initDen();
		for(ABValue val : _columns.values())
			((ABValueTrain)val).initNum();
	}

	/** a row that was not counted keeps its values */
	public void reset(ABRowColumnKey rowKey)
	{
		if(_den == Double.NEGATIVE_INFINITY)
			return;
		int counted = 0;
		double num = Double.NEGATIVE_INFINITY;
		for(ABValue val : _columns.values())
		{
			if(((ABValueTrain)val).getNum() > Double.NEGATIVE_INFINITY)
			{
				counted++;
				num = LogUtils.logAdd(num, ((ABValueTrain)val).getNum());
			}
		}
		double logV = Math.log(counted);
		Iterator<Map.Entry<ABRowColumnKey, ABValue>> it = iterator();
		while(it.hasNext())
		{
			ABValueTrain val = (ABValueTrain)it.next().getValue();
			if(val.getNum() == Double.NEGATIVE_INFINITY)
				it.remove();
			else
				val.setValue(SmoothUtils.additive(val.getNum(), num, logV, _lambda));
		}
	}
}
