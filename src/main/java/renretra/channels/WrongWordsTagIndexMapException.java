/*
 * Checked exception whose message carries a words tag index that failed to map.
 */
package renretra.channels;

public class WrongWordsTagIndexMapException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WrongWordsTagIndexMapException(int index)
	{
		super("Wrong words tag index map:  " + index);
	}
}
