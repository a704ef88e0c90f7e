/*
 * Key of a row or a column of A and of a row of B: a state. Like PIKey it stores the tag index
 * only; the extraction status argument is accepted but not stored, so keys that differ only in it
 * are equal. toFile writes the single tag index, the layout the model file readers expect.
 */
package renretra.prob;

import java.io.PrintStream;
import java.util.StringTokenizer;

public class ABRowColumnKey implements RowKeyInterface
{
	private static final long serialVersionUID = 1L;
	public int _i;

	ABRowColumnKey()
	{
		_i = -1;
	}

	ABRowColumnKey(int i, int m)
	{
		_i = i;
	}

	ABRowColumnKey(StringTokenizer st)
	{
		_i = Integer.parseInt(st.nextToken());
	}

	public void set(int i, int m)
	{
		_i = i;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && obj.getClass() == getClass() && compareTo(obj) == 0;
	}

	@Override
	public int hashCode()
	{
		return _i;
	}

	public int compareTo(Object obj)
	{
		return Integer.compare(_i, ((ABRowColumnKey)obj)._i);
	}

	public void toFile(PrintStream out)
	{
		out.print(_i + " ");
	}

	@Override
	public String toString()
	{
		return "<" + _i + ">";
	}
}
