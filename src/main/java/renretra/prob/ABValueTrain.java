/*
 * Training cell: the value plus a log-space (expected) count; addNum(0.0) adds one.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.LogUtils;

class ABValueTrain extends ABValue
{
	private static final long serialVersionUID = 1L;
	protected double _num;

	ABValueTrain(double val)
	{
		super(val);
		initNum();
	}

	ABValueTrain(StringTokenizer st, boolean bExpFormat)
	{
		super(st, bExpFormat);
		initNum();
	}

	public double getNum()
	{
		return _num;
	}

	public void addNum(double num)
	{
		_num = LogUtils.logAdd(_num, num);
	}

	public void initNum()
	{
		_num = Double.NEGATIVE_INFINITY;
	}
}
