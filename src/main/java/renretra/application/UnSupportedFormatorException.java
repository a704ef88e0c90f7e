/*
 * A checked exception for a tagger output format code that has no formator.
 */
package renretra.application;

public class UnSupportedFormatorException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected int _outputFormatType;

	public UnSupportedFormatorException(int outputFormatType)
	{
		_outputFormatType = outputFormatType;
	}

	public String toString()
	{
		return "Unsupported tagger output format: " + _outputFormatType;
	}
}
