/*
 * Key of a row of A3 and B3: a pair of states (the tag at t-2 and the tag at t-1 for A3, the
 * previous and the current tag for B3). As in ABRowColumnKey the extraction statuses are not
 * stored. toFile writes "i j ".
 */
package renretra.prob;

import java.io.PrintStream;
import java.util.StringTokenizer;

public class A3RowKey extends ABRowColumnKey
{
	private static final long serialVersionUID = 1L;
	public int _j;

	A3RowKey()
	{
		super();
		_j = -1;
	}

	A3RowKey(int i, int m, int j, int n)
	{
		super(i, m);
		_j = j;
	}

	A3RowKey(StringTokenizer st)
	{
		super(st);
		_j = Integer.parseInt(st.nextToken());
	}

	public void set(int i, int m, int j, int n)
	{
		set(i, m);
		_j = j;
	}

	@Override
	public int hashCode()
	{
		return _i * 31 + _j;
	}

	@Override
	public int compareTo(Object obj)
	{
		A3RowKey key = (A3RowKey)obj;
		int ret = Integer.compare(_i, key._i);
		return ret != 0 ? ret : Integer.compare(_j, key._j);
	}

	@Override
	public void toFile(PrintStream out)
	{
		out.print(_i + " " + _j + " ");
	}

	@Override
	public String toString()
	{
		return "<" + _i + "," + _j + ">";
	}
}
