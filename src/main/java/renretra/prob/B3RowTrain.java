/*
 * Training emission row of B3, keyed by the pair (previous state, current state).
 */
package renretra.prob;

import renretra.util.MyBufferedReader;

class B3RowTrain extends BRowTrain
{
	private static final long serialVersionUID = 1L;

	B3RowTrain(MyBufferedReader in, boolean bExpFormat, A3RowKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
	}
}
