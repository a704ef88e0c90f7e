/*
 * Serializable key pairing a lemma with a tag bitmask for SWDB records; it orders by bitmask, then
 * by lemma, and equals and hashCode both use the two fields.
 */
package renretra.sw;

import java.io.Serializable;

public class SWKey implements Serializable, Comparable
{
	public long _bitmask;
	public String _lemma;
	
	
	public SWKey( String lemma, long bitmask )
	{
		_bitmask = bitmask;
		_lemma   = lemma;
	}
	
	public int compareTo( Object obj )
	{
		SWKey other = (SWKey)obj;
		
		int i = Long.compare( _bitmask, other._bitmask );
		return ( i == 0 )  ? _lemma.compareTo( other._lemma ) : i;
	}
	
	public boolean equals( Object obj )
	{
		SWKey other = (SWKey)obj;
		if ( (_bitmask == other._bitmask) && 
				_lemma.equals( other._lemma ))
		{
			return true;
		}

		return false;
	}
	
	public int hashCode()
	{
		// Product of the bitmask and the lemma's hash, truncated to int; equal keys always hash
		// alike.
		return (int)(_bitmask * _lemma.hashCode());
	}
}
