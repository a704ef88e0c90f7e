/*
 * A checked exception that keeps the bitmask and token that failed and shows them in its text,
 * using Tag's string form of the bitmask.
 */
package renretra.corpus;

public class IllegalBitmaskException extends Exception
{
    protected long _bitmask;
    protected String _token;
    
    //////////////////////////////////////////////////////////////////////
    public IllegalBitmaskException(long bitmask, String token)
    {
        _bitmask = bitmask;
        _token = token;
    }

    //
    // override functions
    //
    
    //////////////////////////////////////////////////////////////////////
    public String toString()
    {
        // No message goes to the super constructor, so only toString carries this text.
        return "Illegal bitmask ["+Tag.toString(_bitmask)+"] for token "+_token;
    }
    
};
