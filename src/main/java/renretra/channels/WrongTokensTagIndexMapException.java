/*
 * Checked exception whose message carries a tokens tag index that failed to map.
 */
package renretra.channels;

public class WrongTokensTagIndexMapException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WrongTokensTagIndexMapException(int index)
	{
		super("Wrong tokens tag index map:  " + index);
	}
}
