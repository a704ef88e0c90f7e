/*
 * Keeps a three-index matrix in which each (row, column, symbol) triple of shorts is packed into
 * one int that maps to a log probability. The section after its marker gives a count, then for
 * each pair a "row column" line, a symbol count and "symbol probability" lines. Probabilities are
 * turned into logs on load, and missing triples read as negative infinity.
 */
package renretra.prob;

import gnu.trove.TIntDoubleHashMap;

import java.util.StringTokenizer;

import renretra.util.LogUtils;
import renretra.util.MyBufferedReader;

public class CompactA3
{
	TIntDoubleHashMap _matrix;
	CompactA3(MyBufferedReader in) throws WrongProbModelInputFileFormatException
	{
		_matrix = new TIntDoubleHashMap();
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
			while(s.compareTo("###MATRIX-A3###") != 0);
			line = in.readLine().trim();
			int rowlines = Integer.parseInt(line);
			for(int rowline = 0; rowline < rowlines; ++rowline)
			{
				line = in.readLine().trim();
				StringTokenizer st = new StringTokenizer(line);
				short rowIndex = Short.parseShort(st.nextToken());
				short colIndex = Short.parseShort(st.nextToken());
				line = in.readLine().trim();
				st = new StringTokenizer(line);
                double rowsum = Double.NEGATIVE_INFINITY;
				int collines = Integer.parseInt(st.nextToken());
				for(int colline = 0; colline < collines; ++colline)
				{
					line = in.readLine().trim();
					st = new StringTokenizer(line);
					//its 2 byte - short
					short symbol = Short.parseShort(st.nextToken());
					double val = Math.log(Double.parseDouble(st.nextToken()));
					set(rowIndex, colIndex, symbol, val);
                    rowsum = LogUtils.logAdd(rowsum, val);
				}
            }

		}
		catch (Exception e)
		{
			// Any failure, including reaching the end of input before the marker, is rethrown with
			// the line number and the last line read.
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(),new StringBuilder(String.valueOf(line)).append("   ").append(e.toString()).toString());
		}
	}
	public double get(short rowIndex, short colIndex, short symbol)
	{
		int key = getKey(rowIndex, colIndex, symbol);
		if (_matrix.containsKey(key))
		{
			return _matrix.get(key);
		}
		else
		{
			return Double.NEGATIVE_INFINITY;
		}
	}
	protected void set(short rowIndex, short colIndex, short symbol, double val)
	{
		_matrix.put(getKey(rowIndex, colIndex, symbol), val);		
	}
	/**
	 * rowIndex starts at bit 22 and colIndex at bit 12, so (1, 2, 3) gives 4194304 + 8192 + 3 =
	 * 4202499. Keys stay distinct only while symbol is below 4096 and colIndex is below 1024.
	 */
	static int getKey(short rowIndex, short colIndex, short symbol)
	{
		return rowIndex << 22 | colIndex << 12 | symbol;
	}
};
