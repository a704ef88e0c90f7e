/*
 * Keeps the corpus word and tag dictionaries in a db4o object database, mapping each word string
 * or tag bitmask to a zero-based index and back. Every lookup is a db4o query by example: a
 * WordInfo or TagInfo template is passed to get, and template fields left at 0 or null are
 * ignored, so one template type finds records by key, by index, or all of them. Stored indexes are
 * one higher than the ones callers see, because a stored 0 would read as the wildcard. The add
 * methods give a new entry the current record count plus one.
 */
package renretra.corpus;

import com.db4o.Db4o;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.io.PrintStream;
import java.util.Set;

import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.Mute;

public class CompactCorpusDataDB4O implements CompactCorpusDataInterface {

  ObjectContainer _db;
  
  public CompactCorpusDataDB4O(String dbpath) {
    super();
    _db = Db4o.openFile(dbpath);
  }
  
  public CompactCorpusDataDB4O(ObjectContainer db) {
    super();
    _db = db;
  }
  
  @Override
  public void close() {
    _db.close();
  }
  
  /**
   * These calls change db4o's global configuration, so they take effect for containers opened
   * afterwards; indexing _str and _bitmask speeds the query-by-example lookups on those fields.
   */
  static public void defineIndexes() {
    Db4o.configure().objectClass(WordInfo.class).objectField("_str").indexed(true);
    Db4o.configure().objectClass(TagInfo.class).objectField("_bitmask").indexed(true);
  }
  
  
  @Override
  public int getTagIndex(final long bitmask) throws UnknownTagException {
    // Nonnegative masks are cut to MODEL_MASK bits before the lookup; negative ones, such as the
    // -1L used for the first EOS tag, are searched as given.
    long modelBitmask = bitmask;
    if (modelBitmask >= 0) {
      modelBitmask &= Bitmask.MODEL_MASK;
    }
    // A database failure is kept as text and ends in the same UnknownTagException as a miss.
    String err = "";
    try {
      ObjectSet result = _db.get(new TagInfo(modelBitmask, 0));
      if (result.hasNext()) {
        TagInfo ret = (TagInfo)result.next();
        // The stored index is one-based, so a record with _index 4 yields 3.
        return ret._index - 1;
      }
    } catch (Exception e) {
      err = e.toString();
    }
    
    throw new UnknownTagException(modelBitmask, err);
  }

  @Override
  public int getBaseformTagIndex(Tag tag) throws UnknownTagException {
    return getTagIndex(tag.getBaseformBitmask());
  }
  
  @Override
  public int getWordIndex(String str) throws UnknownWordException {    
    
    String err = "";
    try {
      ObjectSet result = _db.get(new WordInfo(str, 0));
      if (result.hasNext()) {
        WordInfo ret = (WordInfo)result.next();
        return ret._index - 1;
      }
    } catch (Exception e) {
      err = e.toString();
    }
    
    throw new UnknownWordException(str, err);
  }

  @Override
  public String getWordStr(int index) throws ArrayNotInitializedException, WrongIndexException {
    String err = "";
    try {
      // A null string leaves only the index to match, and index + 1 restores the stored one-based
      // value.
      ObjectSet result = _db.get(new WordInfo(null, index + 1));
      if (result.hasNext()) {
        WordInfo ret = (WordInfo)result.next();
        return ret._str;
      }
    } catch (Exception e) {
      err = e.toString();
    }
    
    throw new WrongIndexException(index, err);
  }

  @Override
  public long getTagBitmask(int index) throws ArrayNotInitializedException, WrongIndexException {    
    String err = "";
    try {
      ObjectSet result = _db.get(new TagInfo(0L, index + 1));
      if (result.hasNext()) {
        TagInfo ret = (TagInfo)result.next();
        return ret._bitmask;
      }
    } catch (Exception e) {
      err = e.toString();
    }
    
    throw new WrongIndexException(index, err);
  }

  @Override
  public int getFirstEOSWordIndex() throws UnknownWordException {
    return getWordIndex(Defs.EOS_STR + "1");
  }
  
  @Override
  public PatternKey getEOSPatternKey() {
    return new PatternKey(0, 0);
  }
  @Override
  public int getFirstEOSTagIndex() throws UnknownTagException {
    return getTagIndex(-1L);
  }

  
  @Override
  public Set<Long> getTags() {
    // the tag set is not kept in memory by this storage
    return null;
  }
  
  public int getTagsSize() {
    try {
      // A template with bitmask 0 and index 0 sets no field, so it matches every stored TagInfo;
      // -1 reports a failure.
      return _db.get(new TagInfo(0L,0)).size();
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
      return -1;
    }
  }

  @Override
  public int getWordsSize() {
    try {
      return _db.get(new WordInfo(null,0)).size();
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
      return -1;
    }
  }

  @Override
  public int addTag(long bitmask) {
    
    // Cut to MODEL_MASK bits as getTagIndex does, so the stored key is the one it looks up.
    if (bitmask >= 0) {
      bitmask &= Bitmask.MODEL_MASK;
    }
    try {
      ObjectSet result = _db.get(new TagInfo(bitmask, 0));
      if (result.hasNext()) {
        return ((TagInfo)result.next())._index - 1;
      } else {
        // With three tags stored under indexes 1..3, the new record gets 4 and the caller receives
        // 3.
        int index = getTagsSize() + 1;
        _db.set(new TagInfo(bitmask, index));
        return index - 1;    
      }
      
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
      return -1;
    }
  }

  @Override
  public int addWord(String str, Mute<Boolean> bNew) {
    
    try {
      ObjectSet result = _db.get(new WordInfo(str, 0));
      if (result.hasNext()) {
        // bNew tells the caller whether a record was created; it is left untouched if the database
        // throws.
        bNew._val = false;
        return ((WordInfo)result.next())._index - 1;
      } else {
        bNew._val = true;
        int index = getWordsSize() + 1;
        _db.set(new WordInfo(str, index));
        return index - 1;    
      }
      
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
      return -1;
    }
  }


  @Override
  public int addWord(String str) {
    return addWord(str, new Mute<Boolean>(false));
  }
    
  @Override
  public void toFile(PrintStream out) {}

  /**
   * Writes a new record at the given zero-based index without looking for an existing one, so the
   * caller must make sure that neither the string nor the index is already stored.
   */
  public void setWord(String str, int index) {
    
    try {
      _db.set(new WordInfo(str, index + 1));
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
    }
  }

  public void setTag(long bitmask, int index) {
    try {
      _db.set(new TagInfo(bitmask, index + 1));
    } catch (Exception e) {
      e.printStackTrace(Logger.getLogger());
    }
  }

  @Override
  public int addWord(String str, boolean wordFreq) {
    return 0;
  }

  @Override
  public int addWord(String str, Mute<Boolean> objNewWord, boolean wordFreq) {
    return 0;
  }

  @Override
  public boolean isChanged() {
    return false;
  }

  @Override
  public boolean isUnknown(int i) {
    // not supported by this storage
    throw new UnsupportedOperationException();
  }
  
}
