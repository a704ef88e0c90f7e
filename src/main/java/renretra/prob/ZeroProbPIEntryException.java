/*
 * Checked exception recording a state, as a tag plus an agglutination step, whose initial
 * probability is zero; toString prints the pair as <tag,step>.
 */
package renretra.prob;

/**
 * Signals a zero initial (pi) probability entry for a state.
 */
class ZeroProbPIEntryException extends Exception
{

	private static final long serialVersionUID = 1L;
public int   _tag;
  public int   _agglutinationStep;
  
  public ZeroProbPIEntryException( int tag, int agglutinationStep )
  {
    _tag    = tag;
    _agglutinationStep = agglutinationStep;
  }
  
  public String toString()
  {
    return "Zero pi prob entry: symbol <" + _tag + "," + _agglutinationStep + ">";
  }
}
