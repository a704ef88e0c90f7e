/*
 * Base for corpus entries that carry a frequency count and an index.
 */
package renretra.corpus;

public abstract class CorpusItem implements CorpusItemInterface {

  protected int _freq;
  protected int _index;
  
  CorpusItem() {
    // An index of -1 marks an item not yet placed; the default frequency of 1 counts the first
    // occurrence.
    _index = -1;
    _freq = 1;
  }
  
  CorpusItem(int freq) {
    _index = -1;
    _freq = freq;
  }

  CorpusItem(int index, int freq) {
    _index = index;
    _freq = freq;
  }

  public int getFreq() {
    return _freq;
  }

  public void setFreq(int freq) {
    _freq = freq;
  }

  public void incFreq(int freq) {
    _freq += freq;
  }

  public void incFreq() {
    _freq++;
  }

  public int getIndex() {
    return _index;
  }

  public void setIndex(int index) {
    _index = index;
  }

}
