/*
 * Emission row as loaded for tagging (B and B3). Its values are ABValueInit, so that counts can
 * still be added to a loaded row and normalized again.
 */
package renretra.prob;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

class B3Row extends BRow
{
	private static final long serialVersionUID = 1L;

	B3Row(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
	}

	@Override
	protected ABValue createVal(double val)
	{
		return new ABValueInit(val);
	}

	@Override
	protected ABValue createVal(StringTokenizer st, boolean bExpFormat)
	{
		ABValue val = new ABValue(st, bExpFormat);
		return new ABValueInit(val.getValue());
	}
}
