/*
 * Rows of a probability matrix stored in one table of a TaggerDB, keys and rows serialized
 * through the class catalog. getRow returns a deserialized copy, so a changed row is kept only
 * after another setRow. Iteration follows the byte order of the serialized keys.
 */
package renretra.prob;

import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.collections.StoredMap;
import com.sleepycat.je.DatabaseException;

import java.util.Iterator;
import java.util.Map;

import renretra.db.TaggerDB;

public class DBBasedProbDataContainer implements ProbDataContainer
{
	protected StoredMap<RowKeyInterface, RowInterface> _map;

	public DBBasedProbDataContainer(TaggerDB db, String tableName) throws DatabaseException
	{
		_map = new StoredMap<RowKeyInterface, RowInterface>(db.getDatabase(tableName),
				new SerialBinding<RowKeyInterface>(db.getClassCatalog(), RowKeyInterface.class),
				new SerialBinding<RowInterface>(db.getClassCatalog(), RowInterface.class), true);
	}

	public RowInterface getRow(RowKeyInterface key)
	{
		return _map.get(key);
	}

	public boolean setRow(RowKeyInterface key, RowInterface row)
	{
		return _map.put(key, row) != null;
	}

	public Iterator<Map.Entry<RowKeyInterface, RowInterface>> iterator()
	{
		return _map.entrySet().iterator();
	}

	public int size()
	{
		return _map.size();
	}
}
