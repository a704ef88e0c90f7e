/*
 * Read-only compact form of B: log probabilities keyed by a packed (row, symbol) int, plus each
 * row's original sum in _rowData. Symbols not stored in a row fall back to getUnseenWordProb,
 * which rescales a caller-supplied log probability by that row's sum.
 */
package renretra.prob;

import gnu.trove.TIntDoubleHashMap;
import gnu.trove.TShortDoubleHashMap;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

public class CompactB
{
	TIntDoubleHashMap _matrix;
    TShortDoubleHashMap  _rowData; //orig sum per row
	CompactB(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		_matrix = new TIntDoubleHashMap();
        _rowData = new TShortDoubleHashMap();
		fromFile(in);
	}
	protected void fromFile(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		String line = null;
		try
		{
			String s;
			do
			{
				s = in.readLine().trim();
			}
			while(s.compareTo("###MATRIX-B###") != 0);
			// The line after the marker is skipped, and the next one gives the row count. For each
			// row the code reads the index, skips a line, reads the original sum and turns it into
			// a log, reads an entry count, then reads "symbol probability" lines whose probability
			// is turned into a log.
			line = in.readLine().trim();
			line = in.readLine().trim();
			int rowlines = Integer.parseInt(line);
			for(int rowline = 0; rowline < rowlines; ++rowline)
			{
				line = in.readLine().trim();

				//its 2 byte - short
				short rowIndex = Short.parseShort(line);				
				line = in.readLine().trim();
				line = in.readLine().trim();
				double rowOrigSum = Math.log(Double.parseDouble(line));				

				line = in.readLine().trim();
				int collines = Integer.parseInt(line);
				for(int colline = 0; colline < collines; ++colline)
				{
					line = in.readLine().trim();
					StringTokenizer st = new StringTokenizer(line);
					int symbol = Integer.parseInt(st.nextToken());
					double val = Math.log(Double.parseDouble(st.nextToken()));
					set(rowIndex, symbol, val);
				}
                _rowData.put(rowIndex, rowOrigSum);
			}

		}
		catch (Exception e)
		{
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(),new StringBuilder(String.valueOf(line)).append("   ").append(e.toString()).toString());
		}
	}
	public double get(short rowIndex, int symbol, double origlogprob)
	{
		int key = getKey(rowIndex, symbol);
		if (_matrix.containsKey(key))
		{
			return _matrix.get(key);
		}
		else
		{
			return getUnseenWordProb(rowIndex, origlogprob);	
		}
	}
	protected void set(short rowIndex, int symbol, double val)
	{
		_matrix.put(getKey(rowIndex, symbol), val);		
	}
	/**
	 * With prob −5 and a row sum of −1 this returns −4; a sum of negative infinity leaves prob
	 * unchanged.
	 */
	public double getUnseenWordProb(short rowIndex, double prob)
	{
		double formattedProb = prob;
		double rowOrigSum = _rowData.get(rowIndex);
		if(rowOrigSum > Double.NEGATIVE_INFINITY)
		{
			formattedProb = prob - rowOrigSum;
		}
		return formattedProb;
	}
	/**
	 * symbol takes the low 22 bits, so (3, 100) gives 12582912 + 100 = 12583012. Keys stay
	 * distinct only while symbol stays below 4194304.
	 */
	static int getKey(short rowIndex, int symbol)
	{
		return rowIndex << 22 | symbol;
	}
};
