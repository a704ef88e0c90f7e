/*
 * Checked exception whose message joins the failing input line number with a description of the
 * problem.
 */
package renretra.prob;

public class WrongProbModelInputFileFormatException extends Exception 
{
	private static final long serialVersionUID = 1L;

	public WrongProbModelInputFileFormatException( int lineNumber, String desc )
	{
		super( "Wrong prob model input file format - line " + lineNumber +
				" - " + desc );
	}
}
