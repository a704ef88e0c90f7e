/*
 * Initialisation cell: keeps the log-sum of the added (count) values apart from the normalized
 * value, so that a row can be normalized again from the counts.
 */
package renretra.prob;

import renretra.util.LogUtils;

class ABValueInit extends ABValue
{
	private static final long serialVersionUID = 1L;
	protected double _init;

	ABValueInit(double prob)
	{
		super(prob);
		_init = prob;
	}

	public void add(double prob)
	{
		_init = LogUtils.logAdd(_init, prob);
		_val = _init;
	}

	public void resetInitValue()
	{
		_val = _init;
	}
}
