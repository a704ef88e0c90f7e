/*
 * Adds a CompactA3 to the compact model. fromFile reads the base parts first, then CompactA3 scans
 * onward in the same reader, so its section must come after the CompactB section.
 */
package renretra.prob;

import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class CompactProbData3 extends CompactProbData
{
	protected CompactA3 _A3;
	public CompactProbData3(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		fromFile(in);
	}
	public CompactA3 getA3()
	{
		return _A3;
	}
	protected void fromFile(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		System.out.println("Start reading compact trigram prob model from file...");

		super.fromFile(in);
		_A3 = new CompactA3(in);
		Logger.logln("Finish reading A trigram model from file");

		System.out.println("Finish reading compact trigram prob model from file");
	}	
}
