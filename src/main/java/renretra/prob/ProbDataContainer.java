/*
 * Rows of a probability matrix keyed by row key, held in memory or in a database.
 */
package renretra.prob;

import java.util.Iterator;
import java.util.Map;

public interface ProbDataContainer
{
	public RowInterface getRow(RowKeyInterface key);

	/** returns true when an existing row was replaced */
	public boolean setRow(RowKeyInterface key, RowInterface row);

	public Iterator<Map.Entry<RowKeyInterface, RowInterface>> iterator();

	public int size();
}
