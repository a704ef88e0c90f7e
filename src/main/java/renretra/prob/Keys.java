/*
 * Factory of the keys used for lookups. Each call returns a new key, so a stored key is never
 * changed by a later lookup.
 */
package renretra.prob;

public final class Keys
{
	public static ABRowColumnKey getABRowColumnKey(int i, int m)
	{
		return new ABRowColumnKey(i, m);
	}

	public static A3RowKey getA3RowKey(int i, int m, int j, int n)
	{
		return new A3RowKey(i, m, j, n);
	}

	public static BColumnKey getBColumnKey(int k)
	{
		return new BColumnKey(k);
	}

	static PIKey getPIKey(int i, int m)
	{
		return new PIKey(i, m);
	}

	public static IndexPair getIndexPair(int k, int l)
	{
		return new IndexPair(k, l);
	}
}
