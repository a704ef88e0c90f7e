/*
 * Composite key pairing an ABRowColumnKey row part with a BColumnKey column part. compareTo orders
 * by row first and uses the column only on a tie, and equals agrees with that ordering.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**B tree key*/
class BKey implements Comparable, Serializable
{
	private static final long serialVersionUID = 1L;
	public ABRowColumnKey _rowKey;
	public BColumnKey _columnKey;
	BKey()
	{
		_rowKey = new ABRowColumnKey();
		_columnKey = new BColumnKey();
	}
	BKey(int rowIndex, int state, int symbol)
	{
		_rowKey = new ABRowColumnKey(rowIndex, state);
		_columnKey = new BColumnKey(symbol);
	}
	/**
	 * Changes both parts in place, so a key must not be changed while it sits in a sorted map.
	 */
	public void set(int rowIndex, int state, int symbol)
	{		
		_rowKey.set(rowIndex, state);
		_columnKey.set(symbol);
	}
	/**
	 * Reads the row tokens and then the column tokens, the same order in which toFile writes them.
	 */
	BKey(StringTokenizer st)
	{
		_rowKey = new ABRowColumnKey(st);		
		_columnKey = new BColumnKey(st);		
	}
	@Override
	public boolean equals(Object obj)
	{
		BKey bKey = (BKey)obj;

		if(!_rowKey.equals(bKey._rowKey))			
		{
			return false;	
		}
		if(!_columnKey.equals(bKey._columnKey))			
		{
			return false;	
		}
		return true;
	}
	public int compareTo(Object obj)
	{
		BKey bKey = (BKey)obj;

		int rowCompare = _rowKey.compareTo(bKey._rowKey);
		if(rowCompare == 0)
		{
			return _columnKey.compareTo(bKey._columnKey);
		}
		return rowCompare;
	}
	public void toFile(PrintStream out)
	{
		_rowKey.toFile(out);
		_columnKey.toFile(out);
	}
	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder("(").append(_rowKey).append(",").append(_columnKey).append(")");				
		return buf.toString();
	}
}
