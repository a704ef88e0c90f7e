/*
 * Checked exception whose message puts a fixed zero-probability notice before the given sequence
 * text.
 */
package renretra.prob;

/**
 * Signals a sequence with zero probability.
 */
class ZeroProbSequenceException extends Exception 
{

	private static final long serialVersionUID = 1L;

public ZeroProbSequenceException( String seq )
  {
    super( "Sequence with  zero probability: " + seq );
  }
}
