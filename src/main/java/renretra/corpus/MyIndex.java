/*
 * A mutable integer index holder implementing IndexInterface. It defaults to -1 when no value is
 * given and can be parsed from a decimal string. Its string form is just the number, so it
 * round-trips through the String constructor.
 */
package renretra.corpus;

public class MyIndex implements IndexInterface
{
    private static final long serialVersionUID = 1L;
    
    private int _index;
    
    //////////////////////////////////////////////////////////////////////
    public MyIndex()
    {
        _index = -1;
    }
    
    //////////////////////////////////////////////////////////////////////
    public MyIndex ( int index )
    {
        _index = index;
    }
    
    //////////////////////////////////////////////////////////////////////
    public MyIndex ( String str )
    {
        // Throws NumberFormatException for non-numeric text, including surrounding spaces or an
        // empty string.
        _index = Integer.parseInt(str);
    }
    
    //////////////////////////////////////////////////////////////////////
    public int getIndex()
    {
        return _index;
    }
    
    //////////////////////////////////////////////////////////////////////
    public void setIndex ( int index )
    {
        _index = index;
    }
    
    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        return new Integer(_index).toString();
    }
    
};
