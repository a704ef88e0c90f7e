/*
 * A checked exception with an optional message and no extra state.
 */
package renretra.corpus;

public class MissingTmpWordStringException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MissingTmpWordStringException()
	{
	}

	public MissingTmpWordStringException(String msg)
	{
		super(msg);
	}
}
