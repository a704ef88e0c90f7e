/*
 * Column key of B: the emitted symbol (word index).
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Column key of B holding one symbol index. equals, hashCode and compareTo all use only _k, so
 * hashed and sorted maps find the same key.
 */
class BColumnKey implements Comparable, Serializable
{
	private static final long serialVersionUID = 1L;
	public int _k;

	BColumnKey()
	{
		// -1 marks a key with no symbol until set is called.
		_k = -1;
	}

	BColumnKey(int k)
	{
		_k = k;
	}

	BColumnKey(StringTokenizer st)
	{
		_k = Integer.parseInt(st.nextToken());
	}

	public void set(int k)
	{
		_k = k;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof BColumnKey && ((BColumnKey)obj)._k == _k;
	}

	@Override
	public int hashCode()
	{
		return _k;
	}

	public int compareTo(Object obj)
	{
		return Integer.compare(_k, ((BColumnKey)obj)._k);
	}

	public void toFile(PrintStream out)
	{
		out.print(_k + " ");
	}

	@Override
	public String toString()
	{
		return "<" + _k + ">";
	}
}
