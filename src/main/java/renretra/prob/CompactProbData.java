/*
 * Bundles a PI, a CompactA and a CompactB, read in that order from one stream. CompactA and
 * CompactB each scan forward to their own marker, so their sections must follow the PI data in the
 * file.
 */
package renretra.prob;

import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class CompactProbData
{
	protected PI _PI;	
	protected CompactA _A;
	protected CompactB _B;	
	public PI getPI()
	{
		return _PI;
	}
	public CompactA getA()
	{
		return _A;
	}
	public CompactB getB()
	{
		return _B;
	}
	CompactProbData()
	{
		_PI = null;
		_A = null;
		_B = null;
	}
	CompactProbData(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		fromFile(in);
	}
	protected void fromFile(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		Logger.logln("Start reading compact probablistic model from file");

		_PI = new PI(in, true, true, false);
		_A = new CompactA(in);
		_B = new CompactB(in);

		Logger.logln("Finish reading compact probablistic model from file");
	}
}
