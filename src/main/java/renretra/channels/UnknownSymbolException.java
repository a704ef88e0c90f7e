/*
 * A token or analysis whose symbol or tag has no index in the compact corpus data.
 */
package renretra.channels;

public class UnknownSymbolException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected String _symbol;

    public UnknownSymbolException(String symbol)
    {
        _symbol = symbol;
    }

    public String toString()
    {
        return "Unknown symbol: " + _symbol;
    }
}
