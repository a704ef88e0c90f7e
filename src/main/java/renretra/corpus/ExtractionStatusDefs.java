/*
 * Fixes a numbering of extraction statuses, each a pair of a PatternKey and a position, as the
 * ints 0..28, and converts in both directions. Two static TreeMaps are filled once in the static
 * block with the same 29 pairs in opposite directions, and the EXTRACTION_STATUS constants name
 * the same ints for use in code. Constant names read EXTRACTION_STATUS_ab_p for PatternKey(a, b)
 * at position p, and each PatternKey(a, b) has positions 1 through a + b + 1. Adding a status
 * means updating both maps and the constants together.
 */
package renretra.corpus;

import java.util.Map;
import java.util.TreeMap;

public class ExtractionStatusDefs {

  /**
   * Key-to-index direction, used by getExtractionStatusIndex; as a TreeMap with no comparator it
   * orders and matches ExtractionStatusKey values through their compareTo, so a freshly built key
   * finds the stored entry whenever the two compare equal.
   */
  private static final Map<ExtractionStatusKey, Integer> _mapExtractionStatusKey2ExtractionStatusIndex = new TreeMap<ExtractionStatusKey, Integer>();
  /**
   * Reverse direction, used by getExtractionStatusKey; it must hold exactly the inverse of the map
   * above, entry for entry.
   */
  private static final Map<Integer, ExtractionStatusKey> _mapExtractionStatusIndex2ExtractionStatusKey = new TreeMap<Integer, ExtractionStatusKey>();
  
  static {
    // Runs once when the class loads; the order of the put calls does not matter because TreeMap
    // sorts its keys, which is why the (4,0) entries with 24..28 can sit between 10 and 11.
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(0,0), 1), new Integer(0));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(1,0), 1), new Integer(1));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(1,0), 2), new Integer(2));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,0), 1), new Integer(3));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,0), 2), new Integer(4));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,0), 3), new Integer(5));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,0), 1), new Integer(6));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,0), 2), new Integer(7));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,0), 3), new Integer(8));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,0), 4), new Integer(9));
    
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(0,1), 1), new Integer(10));
    // The (4,0) group takes 24..28, after all the groups whose second PatternKey field is 1, so
    // the numbers do not follow PatternKey order.
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(4,0), 1), new Integer(24));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(4,0), 2), new Integer(25));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(4,0), 3), new Integer(26));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(4,0), 4), new Integer(27));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(4,0), 5), new Integer(28));

    
    // The groups whose second PatternKey field is 1 take 10..23; (0,1) is split, with position 1
    // at 10 above and position 2 here at 11.
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(0,1), 2), new Integer(11));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(1,1), 1), new Integer(12));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(1,1), 2), new Integer(13));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(1,1), 3), new Integer(14));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,1), 1), new Integer(15));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,1), 2), new Integer(16));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,1), 3), new Integer(17));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(2,1), 4), new Integer(18));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,1), 1), new Integer(19));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,1), 2), new Integer(20));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,1), 3), new Integer(21));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,1), 4), new Integer(22));
    _mapExtractionStatusKey2ExtractionStatusIndex.put(new ExtractionStatusKey(new PatternKey(3,1), 5), new Integer(23));
    

    // Same 29 pairs as above with key and value swapped; a pair changed in one map and not in the
    // other breaks the round trip between the two lookups.
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(0), new ExtractionStatusKey(new PatternKey(0,0), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(1), new ExtractionStatusKey(new PatternKey(1,0), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(2), new ExtractionStatusKey(new PatternKey(1,0), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(3), new ExtractionStatusKey(new PatternKey(2,0), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(4), new ExtractionStatusKey(new PatternKey(2,0), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(5), new ExtractionStatusKey(new PatternKey(2,0), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(6), new ExtractionStatusKey(new PatternKey(3,0), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(7), new ExtractionStatusKey(new PatternKey(3,0), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(8), new ExtractionStatusKey(new PatternKey(3,0), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(9), new ExtractionStatusKey(new PatternKey(3,0), 4));

    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(10), new ExtractionStatusKey(new PatternKey(0,1), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(24), new ExtractionStatusKey(new PatternKey(4,0), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(25), new ExtractionStatusKey(new PatternKey(4,0), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(26), new ExtractionStatusKey(new PatternKey(4,0), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(27), new ExtractionStatusKey(new PatternKey(4,0), 4));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(28), new ExtractionStatusKey(new PatternKey(4,0), 5));
    
    
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(11), new ExtractionStatusKey(new PatternKey(0,1), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(12), new ExtractionStatusKey(new PatternKey(1,1), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(13), new ExtractionStatusKey(new PatternKey(1,1), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(14), new ExtractionStatusKey(new PatternKey(1,1), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(15), new ExtractionStatusKey(new PatternKey(2,1), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(16), new ExtractionStatusKey(new PatternKey(2,1), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(17), new ExtractionStatusKey(new PatternKey(2,1), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(18), new ExtractionStatusKey(new PatternKey(2,1), 4));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(19), new ExtractionStatusKey(new PatternKey(3,1), 1));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(20), new ExtractionStatusKey(new PatternKey(3,1), 2));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(21), new ExtractionStatusKey(new PatternKey(3,1), 3));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(22), new ExtractionStatusKey(new PatternKey(3,1), 4));
    _mapExtractionStatusIndex2ExtractionStatusKey.put(new Integer(23), new ExtractionStatusKey(new PatternKey(3,1), 5));
    

  }
  
  

  /**
   * Each constant equals the map value for its pair: EXTRACTION_STATUS_21_3 is 17, the index of
   * PatternKey(2,1) at position 3. Renumbering a map entry without its constant makes the two
   * disagree.
   */
  public static final int EXTRACTION_STATUS_00_1 = 0;
  public static final int EXTRACTION_STATUS_10_1 = 1;
  public static final int EXTRACTION_STATUS_10_2 = 2;
  public static final int EXTRACTION_STATUS_20_1 = 3;
  public static final int EXTRACTION_STATUS_20_2 = 4;
  public static final int EXTRACTION_STATUS_20_3 = 5;
  public static final int EXTRACTION_STATUS_30_1 = 6;
  public static final int EXTRACTION_STATUS_30_2 = 7;
  public static final int EXTRACTION_STATUS_30_3 = 8;
  public static final int EXTRACTION_STATUS_30_4 = 9;
  public static final int EXTRACTION_STATUS_01_1 = 10;
  public static final int EXTRACTION_STATUS_01_2 = 11;
  public static final int EXTRACTION_STATUS_11_1 = 12;
  public static final int EXTRACTION_STATUS_11_2 = 13;
  public static final int EXTRACTION_STATUS_11_3 = 14;
  public static final int EXTRACTION_STATUS_21_1 = 15;
  public static final int EXTRACTION_STATUS_21_2 = 16;
  public static final int EXTRACTION_STATUS_21_3 = 17;
  public static final int EXTRACTION_STATUS_21_4 = 18;
  public static final int EXTRACTION_STATUS_31_1 = 19;
  public static final int EXTRACTION_STATUS_31_2 = 20;
  public static final int EXTRACTION_STATUS_31_3 = 21;
  public static final int EXTRACTION_STATUS_31_4 = 22;
  public static final int EXTRACTION_STATUS_31_5 = 23;
  public static final int EXTRACTION_STATUS_40_1 = 24;
  public static final int EXTRACTION_STATUS_40_2 = 25;
  public static final int EXTRACTION_STATUS_40_3 = 26;
  public static final int EXTRACTION_STATUS_40_4 = 27;
  public static final int EXTRACTION_STATUS_40_5 = 28;

  
  
  /**
   * Builds a lookup key from the arguments and returns the stored index, so PatternKey(3,0) at
   * position 2 gives 7. A pair outside the table, such as PatternKey(0,0) at position 2, throws
   * UnknownExtractionStatusException instead of returning a sentinel value.
   */
  public static int getExtractionStatusIndex(PatternKey patternKey, int pos) throws UnknownExtractionStatusException {
            
    Integer index;
    // The boxed result is kept so that a miss, which is null, is told apart from the valid index
    // 0.
    if ((index = _mapExtractionStatusKey2ExtractionStatusIndex.get(new ExtractionStatusKey(patternKey, pos))) != null)
      return index.intValue(); 
    
    throw new UnknownExtractionStatusException(patternKey, pos);
    
  }  

  /**
   * Reverse lookup; for an int outside 0..28 TreeMap.get finds nothing and null is returned
   * instead of an exception, so callers must check the result.
   */
  public static ExtractionStatusKey getExtractionStatusKey(int index) {
    return _mapExtractionStatusIndex2ExtractionStatusKey.get(new Integer(index));
  }

  
  

}
