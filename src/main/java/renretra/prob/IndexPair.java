/*
 * Lattice key: (emission index at t-1, or -1, emission index at t). In the n-best tables it is a
 * back pointer (index, rank).
 */
package renretra.prob;

public class IndexPair implements Comparable
{
	public int _first;
	public int _second;

	public IndexPair(int k, int l)
	{
		_first = k;
		_second = l;
	}

	public int compareTo(Object obj)
	{
		IndexPair p = (IndexPair)obj;
		int ret = Integer.compare(_first, p._first);
		return ret != 0 ? ret : Integer.compare(_second, p._second);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof IndexPair && compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return _first * 31 + _second;
	}

	@Override
	public String toString()
	{
		return "(" + _first + "," + _second + ")";
	}
}
