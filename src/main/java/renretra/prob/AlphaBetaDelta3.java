/*
 * Forward or backward table keyed by time step and (emission index at t-1 or -1, emission index
 * at t); absent cells are negative infinity.
 */
package renretra.prob;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class AlphaBetaDelta3 extends AlphaBetaDelta
{
	protected Map<Integer, AlphaBetaDeltaRow3> _rows = new TreeMap<Integer, AlphaBetaDeltaRow3>();

	AlphaBetaDelta3()
	{
	}

	public void setTimeEntries(int t, AlphaBetaDeltaRow3 row)
	{
		_rows.put(t, row);
	}

	@Override
	public Iterator getTimeEntries(int t)
	{
		AlphaBetaDeltaRow3 row = _rows.get(t);
		return row == null ? Collections.emptyIterator() : row.iterator();
	}

	public double get(int k, int l, int t)
	{
		AlphaBetaDeltaRow3 row = _rows.get(t);
		return row == null ? Double.NEGATIVE_INFINITY : row.get(k, l);
	}
}
