/*
 * Loads a sparse matrix from a text model and serves log probabilities by (row, column) from one
 * hash map keyed by a packed int. fromFile skips lines up to its marker and reads a row count. For
 * each row it reads the index, a column count and then "column probability" lines, taking the log
 * of each probability.
 */
package renretra.prob;

import gnu.trove.TIntDoubleHashMap;

import java.util.StringTokenizer;

import renretra.util.MyBufferedReader;

public class CompactA
{
	TIntDoubleHashMap _matrix;
	CompactA(MyBufferedReader in) throws WrongProbModelInputFileFormatException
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
			while(s.compareTo("###MATRIX-A###") != 0);
			line = in.readLine().trim();
			int rowlines = Integer.parseInt(line);
			for(int rowline = 0; rowline < rowlines; ++rowline)
			{
				line = in.readLine().trim();
				//its 2 byte - short
				short row = Short.parseShort(line);
				line = in.readLine().trim();
				int collines = Integer.parseInt(line);
				for(int colline = 0; colline < collines; ++colline)
				{
					line = in.readLine().trim();
					StringTokenizer st = new StringTokenizer(line);
					//its 2 byte - short
					short column = Short.parseShort(st.nextToken());
					double val = Math.log(Double.parseDouble(st.nextToken()));
					set(row, column, val);
				}				
			}
		}
		catch (Exception e)
		{
			throw new WrongProbModelInputFileFormatException(in.getLineNumber(), new StringBuilder(String.valueOf(line)).append(" ").append(e.toString()).toString());
		}
	}
	public double get(short row, short column)
	{
		int key = getKey(row, column);
		// Pairs absent from the file read as negative infinity, the log of zero.
		if (_matrix.containsKey(key))
		{
			return _matrix.get(key);
		}
		else
		{
			return Double.NEGATIVE_INFINITY;
		}
	}
	protected void set(short row, short column, double val)
	{
		_matrix.put(getKey(row, column), val);		
	}
	/**
	 * The row fills the upper 16 bits and the column the lower 16, so (2, 5) gives 131077. Columns
	 * must be non-negative, since a negative short widens with ones across the row bits.
	 */
	static int getKey (short row, short column)
	{
		return row << 16 | column;
	}
};
