/*
 * Key for PI row entries that stores only a tag index, as a short. The second constructor and set
 * argument is accepted but not stored, so keys that differ only in it are equal. Ordering and
 * equality both use _i.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

class PIKey implements Comparable, Serializable
{
	private static final long serialVersionUID = 1L;
	public short _i;

	PIKey()
	{
    	_i = -1;
	}
	
	PIKey( int i, int m )
	{
		_i = (short)i;
	}
	
	PIKey( StringTokenizer st )
	{
		_i = (short)Integer.parseInt(st.nextToken());
	}

	
    public void set( int i, int m )
    {
    	_i = (short)i;
    }
    
    public boolean equals( Object obj )
    {
        PIKey entry = (PIKey)obj;
        if (_i == entry._i) return true;
        return false;
    }

    public int compareTo( Object obj )
    {
        PIKey entry = (PIKey)obj;
        // Both operands are shorts widened to int, so the subtraction cannot overflow.
        return ( _i - entry._i);
    }
    
    public void toFile( PrintStream out )
    {
    	out.print( _i + " ");
    }

	public String toString()
	{
		return "<" + _i + ">";
	}
}
