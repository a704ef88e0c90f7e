/*
 * One time step of a forward or backward table: log values keyed by (emission index at t-1 or
 * -1, emission index at t).
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import renretra.util.LogUtils;

class AlphaBetaDeltaRow3
{
	protected Map<IndexPair, Double> _columns = new TreeMap<IndexPair, Double>();

	AlphaBetaDeltaRow3()
	{
	}

	public void set(int k, int l, double val)
	{
		_columns.put(new IndexPair(k, l), val);
	}

	/** log-adds val into the cell, or sets it when absent */
	public void add(int k, int l, double val)
	{
		IndexPair key = new IndexPair(k, l);
		Double old = _columns.get(key);
		_columns.put(key, old == null ? val : LogUtils.logAdd(old, val));
	}

	public double get(int k, int l)
	{
		Double val = _columns.get(Keys.getIndexPair(k, l));
		return val == null ? Double.NEGATIVE_INFINITY : val;
	}

	public Iterator<Map.Entry<IndexPair, Double>> iterator()
	{
		return _columns.entrySet().iterator();
	}
}
