/*
 * Pairs an A3RowKey with an ABRowColumnKey to name one cell of the trigram matrix, and orders
 * cells by row key first and column key second.
 */
package renretra.prob;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * three level index for matrix A, combining an A3RowKey row index
 * and an ABRowColumnKey column index
 */
 
class A3Key implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;
	protected A3RowKey _rowKey;
	protected ABRowColumnKey _columnKey;
	
	A3Key() {
		_rowKey = new A3RowKey();
		_columnKey = new ABRowColumnKey();
	}
	
	A3Key(int i, int m, int j, int n, int k, int l) {
		_rowKey = new A3RowKey(i, m, j, n);
		_columnKey = new ABRowColumnKey(k, l);
	}

	public void set(int i, int m, int j, int n, int k, int l) {
		_rowKey.set(i, m, j, n);
		_columnKey.set(k, l);
	}

	/**
	 * Reads the row key's tokens first and then the column key's, the same order toFile writes
	 * them.
	 */
	A3Key(StringTokenizer st) {
		_rowKey = new A3RowKey(st);
		_columnKey = new ABRowColumnKey(st);
	}


	A3Key(A3RowKey rowKey, ABRowColumnKey columnKey) {
		// Keeps the given key objects themselves, so a later set call changes them too.
		_rowKey = rowKey;
		_columnKey = columnKey;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		A3Key aKey = (A3Key) obj;
		if (_rowKey.equals(aKey._rowKey) && _columnKey.equals(aKey._columnKey)) {
			return true;
		}
		
		return false;
		
	}

	
	@Override
	public int compareTo(Object obj) {
		A3Key aKey = (A3Key) obj;

		int rowResult = _rowKey.compareTo(aKey._rowKey);
		// Column keys are compared only when the row keys tie, so cells in the same row sort by
		// their column.
		return rowResult == 0? _columnKey.compareTo(aKey._columnKey): rowResult;

	}
	
	
	
	public void toFile(PrintStream out) {
		_rowKey.toFile(out);
		_columnKey.toFile(out);
	}
	
	@Override
	public String toString() {
		return "(" + _rowKey + "," + _columnKey + ")";
	}

}
