/*
 * Indexes each similar word to the sorted set of similar-word-set indexes it belongs to;
 * addSWIndex fills the index and getSWIndexesIterator reads it back.
 */
package renretra.sw;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

class MapSimilarWord2SimilarWordsSetsIndexes
{
  private TreeMap<String, Set<Integer>> _sw2SWIndexes = new TreeMap<String, Set<Integer>>();
  
  public MapSimilarWord2SimilarWordsSetsIndexes()
  {
  }
  
  public void clear()
  {
    _sw2SWIndexes.clear();
  }
  
  /**
   * Returns null, not an empty iterator, for a word never added; otherwise the indexes come in
   * ascending order.
   */
  public Iterator<Integer> getSWIndexesIterator( String sw )
  {
    Iterator<Integer> ret = null;
    
    Set<Integer> swIndexes = _sw2SWIndexes.get( sw );
    if ( swIndexes != null )
      ret = swIndexes.iterator();
      
    return ret;
  } // end of getSWIndexesIterator(String sw)
  
  /**
   * A word's set is created on its first index; adding an index already present leaves the set
   * unchanged.
   */
  public void addSWIndex( String similarWord, int similarWordsSetIndex )
  { 
    Set<Integer> SWIndexes = _sw2SWIndexes.get( similarWord );
    if ( SWIndexes == null )
    {
      SWIndexes = new TreeSet<Integer>();
      SWIndexes.add( new Integer( similarWordsSetIndex ) );
      _sw2SWIndexes.put( similarWord, SWIndexes );
    }
    else
    {
      SWIndexes.add( new Integer( similarWordsSetIndex ) );
    }
  }
}
