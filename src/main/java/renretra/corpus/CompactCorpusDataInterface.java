/*
 * Declares the dictionary store that maps word strings and tag bitmasks to zero-based indexes and
 * back, implemented over db4o by CompactCorpusDataDB4O. Lookups throw a checked exception when a
 * key or index is absent. The add methods return the existing index for a known key or assign a
 * new one.
 */
package renretra.corpus;

import java.io.PrintStream;
import java.util.Set;

import renretra.util.Mute;

public interface CompactCorpusDataInterface {

  public int getWordsSize();
  
  public int getBaseformTagIndex(Tag baseformTag) throws UnknownTagException;
  public int getWordIndex(String str) throws UnknownWordException;
  public String getWordStr(int index) throws ArrayNotInitializedException, WrongIndexException;
  public long getTagBitmask(int index) throws ArrayNotInitializedException, WrongIndexException;
  public int getTagIndex(long bitmask) throws UnknownTagException;

  
  public int addTag(long tag);
  public int addWord(String str);
  public int addWord(String str, boolean wordFreq);
  public int addWord(String str, Mute<Boolean> objNewWord);
  public int addWord(String str, Mute<Boolean> objNewWord, boolean wordFreq);

  public Set<Long> getTags();

  public int getFirstEOSWordIndex() throws UnknownWordException;
  public PatternKey getEOSPatternKey();
  public int getFirstEOSTagIndex() throws UnknownTagException;

  public void toFile(PrintStream out);

  public void close();

  public boolean isUnknown(int tagIndex);

  public boolean isChanged();


}
