/*
 * One row of A3: the row key is the pair of states at t-2 and t-1, the columns the state at t.
 */
package renretra.prob;

import renretra.corpus.CompactCorpusDataInterface;
import renretra.util.MyBufferedReader;

class A3Row extends ARow
{
	private static final long serialVersionUID = 1L;

	A3Row()
	{
		super();
	}

	A3Row(MyBufferedReader in, boolean bExpFormat, ABRowColumnKey rowKey) throws WrongProbModelInputFileFormatException
	{
		super(in, bExpFormat, rowKey);
	}

	/**
	 * Takes the supervised trigram counts of the same row when present, else the supervised
	 * bigram counts of the row's last state.
	 */
	public void combineTaggedData(ABRowColumnKey rowKey, A supervisedA2, A3 supervisedA3, A3 controlSupervisedPosA,
			A3 controlSupervisedUnsupervisedPosA, CompactCorpusDataInterface compactpos, CompactCorpusDataInterface compactCorpusData)
	{
		ARow row = supervisedA3.getRow((A3RowKey)rowKey);
		if(!(row instanceof ARowTrain))
			row = supervisedA2.getRow(((A3RowKey)rowKey)._j, -1);
		if(row instanceof ARowTrain)
			combine((ARowTrain)row);
	}
}
