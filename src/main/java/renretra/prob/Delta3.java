/*
 * Viterbi table: a DeltaRow3 per time step. get returns negative infinity for an absent key.
 */
package renretra.prob;

import java.util.Map;
import java.util.TreeMap;

class Delta3
{
	protected Map<Integer, DeltaRow3> _rows = new TreeMap<Integer, DeltaRow3>();

	Delta3()
	{
	}

	public void setTimeEntries(int t, DeltaRow3 row)
	{
		_rows.put(t, row);
	}

	public DeltaRow3 getTimeEntries(int t)
	{
		return _rows.get(t);
	}

	public double get(int k, int l, int t)
	{
		DeltaRow3 row = _rows.get(t);
		if(row != null)
		{
			DeltaRow3.Value val = row.get(Keys.getIndexPair(k, l));
			if(val != null)
				return val._prob;
		}
		return Double.NEGATIVE_INFINITY;
	}
}
