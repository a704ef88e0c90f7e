/*
 * Renders the held items as one corpus XML document: the fixed header, then each item's XML
 * numbered from 1 in list order, then the closing tag.
 */
package renretra.corpus;

public class Corpus extends XMLContainer {

  public static final String CORPUS_HEADER = 
    "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + 
    "<corpus " +
    "name=\"Analysis Results\" " +
    "version=\"0.0\" " +
    "maintainer=\"Alex Sample\" " +
    "email=\"maintainer@corpus.example\">\n";
  public static final String CORPUS_TAIL = "</corpus>\n";
  

  @Override
  public String getName() {
    return "corpus";
  }

  @Override
  public String toXML(int id) {
    return toXML(id, false);
  }
  @Override
  public String toXML(int id, boolean bSelectionOnly) {
    // The id argument is not used; the document always opens with CORPUS_HEADER.
    String str = CORPUS_HEADER;
    for (int i=0; i<_content.size(); i++) {
      str += _content.get(i).toXML(i+1, bSelectionOnly);
    }
    str += CORPUS_TAIL;
    return str;
  }
}
