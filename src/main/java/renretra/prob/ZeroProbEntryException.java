/*
 * Checked exception recording a symbol, a state given as a tag plus an agglutination step, and an
 * optional value; toString prints all of them.
 */
package renretra.prob;

/**
 * Signals a zero probability entry for a symbol in a given state.
 */
class ZeroProbEntryException extends Exception
{
  public int   _symbol;
  public int   _tag;
  public int   _agglutinationStep;
  public double _val;
  
	private static final long serialVersionUID = 1L;

public ZeroProbEntryException( int symbol, int tag, int agglutinationStep )
  {
    _symbol = symbol;
    _tag    = tag;
    _agglutinationStep = agglutinationStep;
    // The three-argument form always reports a value of 0.
    _val    = 0d;
  }
  
  public ZeroProbEntryException( int symbol, int tag, int agglutinationStep, double val )
  {
    _symbol = symbol;
    _tag    = tag;
    _agglutinationStep = agglutinationStep;
    _val    = val;
  }

  public String toString()
  {
    return "Zero prob entry: symbol " + _symbol + 
           ", state <" + _tag + "," + _agglutinationStep + ">" +
           " val = " + _val;
  }
}
