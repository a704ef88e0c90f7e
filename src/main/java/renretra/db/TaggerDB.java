/*
 * Embedded Berkeley DB JE environment that holds the tables of a probability model ("PI", "A",
 * "A3", "B", "B3"), in the style of sw/SWDB: one non-transactional database per table, opened on
 * first use, and a class catalog for the serial bindings of keys and rows.
 */
package renretra.db;

import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TaggerDB
{
	private Environment _env;
	private StoredClassCatalog _catalog;
	private Map<String, Database> _dbs = new HashMap<String, Database>();

	public TaggerDB(String envDir) throws DatabaseException
	{
		EnvironmentConfig envConfig = new EnvironmentConfig();
		envConfig.setAllowCreate(true);
		envConfig.setLocking(true);
		_env = new Environment(new File(envDir), envConfig);

		DatabaseConfig catalogConfig = new DatabaseConfig();
		catalogConfig.setAllowCreate(true);
		_catalog = new StoredClassCatalog(_env.openDatabase(null, "catalogDb", catalogConfig));
	}

	public Database getDatabase(String name) throws DatabaseException
	{
		Database db = _dbs.get(name);
		if(db == null)
		{
			DatabaseConfig dbConfig = new DatabaseConfig();
			dbConfig.setTransactional(false);
			dbConfig.setAllowCreate(true);
			db = _env.openDatabase(null, name, dbConfig);
			_dbs.put(name, db);
		}
		return db;
	}

	public StoredClassCatalog getClassCatalog()
	{
		return _catalog;
	}
}
