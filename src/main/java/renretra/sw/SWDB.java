/*
 * Wraps an embedded com.sleepycat.je environment kept in a directory, creating it if absent. The
 * single non-transactional database "swDb" holds two kinds of records: SWKey to SimilarWord
 * through Java serial bindings, and String to int frequency through tuple bindings. Both set
 * overloads overwrite any existing value and report whether the key was new; both get overloads
 * return null when the key is absent. close releases all three handles.
 */
package renretra.sw;

import com.sleepycat.bind.EntryBinding;
import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.bind.tuple.IntegerBinding;
import com.sleepycat.bind.tuple.StringBinding;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;

import java.io.File;

import renretra.corpus.SimilarWord;
import renretra.corpus.SimilarWordInterface;

public class SWDB
{
  private Database         _db;
  private Database 		   _catalog;
  private Environment      _env;
  private EntryBinding     _swkeyBinding;
  private EntryBinding     _swvalueBinding;
  private StringBinding    _wordBinding;
  private IntegerBinding   _freqBinding;
  
  public SWDB( String envDir ) throws DatabaseException
  {
    EnvironmentConfig envConfig = new EnvironmentConfig();
    envConfig.setAllowCreate( true );
    envConfig.setLocking( true );
    _env = new Environment( new File( envDir ), envConfig );
    
    DatabaseConfig dbConfig = new DatabaseConfig();
    dbConfig.setTransactional( false );
    dbConfig.setAllowCreate( true );
    _db             = _env.openDatabase( null, "swDb", dbConfig );
    
    // The stored data is in Java "Serializable" format
    
    DatabaseConfig catalogConfig = new DatabaseConfig();
    catalogConfig.setAllowCreate( true );
    // The class catalog lives in its own database, so class descriptions are stored once instead
    // of inside every serialised record.
    _catalog =  _env.openDatabase( null, "catalogDb", catalogConfig );

    StoredClassCatalog catalog = new StoredClassCatalog( _catalog );
    _swkeyBinding   = new SerialBinding( catalog, SWKey.class );
    _swvalueBinding = new SerialBinding( catalog, SimilarWord.class );
    _wordBinding    = new StringBinding();
    _freqBinding    = new IntegerBinding();
  }
  
  public boolean set( SWKey key, SimilarWord val ) 
  throws DatabaseException
  {
    DatabaseEntry keyEntry   = new DatabaseEntry();
    DatabaseEntry dataEntry = new DatabaseEntry();
    
    // The lookup before put only records whether the key already existed; dataEntry is then
    // overwritten with the new value.
    _swkeyBinding.objectToEntry( key, keyEntry );
    OperationStatus status = 
      _db.get( null, keyEntry, dataEntry, LockMode.DEFAULT );
    
    _swvalueBinding.objectToEntry( val, dataEntry );
    _db.put( null, keyEntry, dataEntry );
    
    if ( status == OperationStatus.NOTFOUND )
      return true;
    
    return false;
  }
  
  public boolean set( String key, int freq ) throws DatabaseException
  {
    DatabaseEntry keyEntry   = new DatabaseEntry();
    DatabaseEntry dataEntry = new DatabaseEntry();
    
    // Frequency records use plain string keys in the same database as the serialised SWKey
    // records, so the two kinds share one key space.
    StringBinding.stringToEntry( key, keyEntry );
    
    OperationStatus status = 
      _db.get( null, keyEntry, dataEntry, LockMode.DEFAULT );
    
    IntegerBinding.intToEntry( freq, dataEntry );
    _db.put( null, keyEntry, dataEntry );
    
    if ( status == OperationStatus.NOTFOUND )
      return true;
    
    return false;
  }

  public SimilarWordInterface get( SWKey key ) throws DatabaseException
  {
    DatabaseEntry keyEntry   = new DatabaseEntry();
    DatabaseEntry dataEntry = new DatabaseEntry();
    
    _swkeyBinding.objectToEntry( key, keyEntry );
    
    // The stored bytes are deserialised as SimilarWord and returned as SimilarWordInterface; any
    // status other than SUCCESS yields null.
    return ( _db.get( null, keyEntry, dataEntry, LockMode.DEFAULT )
       != OperationStatus.SUCCESS ) ?
        null : (SimilarWordInterface) _swvalueBinding.entryToObject( dataEntry );    
  }
  
  public Integer get( String key ) throws DatabaseException
  {
    DatabaseEntry keyEntry   = new DatabaseEntry();
    DatabaseEntry dataEntry = new DatabaseEntry();
      
    StringBinding.stringToEntry( key, keyEntry );
    
    return ( _db.get( null, keyEntry, dataEntry, LockMode.DEFAULT )
       != OperationStatus.SUCCESS ) ?
        null : Integer.valueOf( IntegerBinding.entryToInt( dataEntry ) );
  }
  
  public void close() throws DatabaseException
  {
    // The databases are closed before the environment that owns them.
    _db.close();
    _catalog.close();
    _env.close();
  }
}
