/*
 * Training row of A3; the M step is that of ARowTrain over the trigram counts of the row.
 */
package renretra.prob;

import renretra.util.MyBufferedReader;

class A3RowTrain extends ARowTrain
{
	private static final long serialVersionUID = 1L;

	A3RowTrain()
	{
		super();
	}

	A3RowTrain(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
	}

	public void reset(double totalExpectedTags, A3RowKey rowKey)
	{
		reset(rowKey);
	}
}
