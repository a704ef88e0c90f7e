/*
 * One time step of a Viterbi table: for each key (emission index at t-1 or -1, emission index
 * at t) the best log score and its back pointers, index1 to t-1 and index2 to t-2.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class DeltaRow3
{
	static class Value
	{
		double _prob;
		int _index1, _index2;

		Value(double prob, int index1, int index2)
		{
			_prob = prob;
			_index1 = index1;
			_index2 = index2;
		}
	}

	protected Map<IndexPair, Value> _columns = new TreeMap<IndexPair, Value>();

	DeltaRow3()
	{
	}

	public void set(int k, int l, double prob, int index1, int index2)
	{
		_columns.put(new IndexPair(k, l), new Value(prob, index1, index2));
	}

	public Value get(IndexPair key)
	{
		return _columns.get(key);
	}

	public Iterator<Map.Entry<IndexPair, Value>> iterator()
	{
		return _columns.entrySet().iterator();
	}
}
