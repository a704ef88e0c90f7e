/*
 * Contract for corpus entries that carry a frequency, an index, a key and a text form written to a
 * stream.
 */
package renretra.corpus;

import java.io.PrintStream;

public interface CorpusItemInterface {
  
  public int getFreq();  
  public void setFreq(int freq);
  public void incFreq();
  public int getIndex();  
  public void setIndex(int index);
  public Object getKey();
  public void toFile(PrintStream out);

}
