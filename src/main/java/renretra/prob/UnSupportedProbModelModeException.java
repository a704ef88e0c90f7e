/*
 * Message-only checked exception; only renretra.prob code can construct it.
 */
package renretra.prob;

public class UnSupportedProbModelModeException extends Exception
{
	private static final long serialVersionUID = 1L;

	UnSupportedProbModelModeException( String msg )
	{
		super( msg );
	}
}
