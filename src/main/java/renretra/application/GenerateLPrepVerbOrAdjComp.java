/*
 * Scans a tagged corpus for a verb or adjective immediately followed by a preposition analysis
 * with lemma ל and gender, number and person set, then logs the matches grouped by the first word.
 * main loads the compact corpus data, hands it to the sentence parser wrapped by a
 * FileBasedSentenceExtractor, and tests each adjacent token pair with isVerbOrAdjAndLPrep. add
 * stores each matching sentence's text under the first token's string in _data. After all
 * sentences are read, the log gets a per-word count summary followed by each word's example
 * sentences.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class GenerateLPrepVerbOrAdjComp {
  public static void main(String[] args) throws Exception
  {
    if(args.length != 3)
    {
      System.err.println("Usage: java -Xmx6G renretra.application.GenerateLPrepVerbOrAdjComp <corpus directory> <compact curpusdata file> <log>");
      System.exit(0);
    }

    // The logger is opened first because every result is written through it.
    Logger.initLogger(args[2]);

    CompactCorpusDataInterface corpusData =
            new CompactCorpusData(
                        new MyBufferedReader(
                            new InputStreamReader(
                                new FileInputStream(
                                    args[1]
                                ),
                                "UTF-8"
                            )
                         )
                   );

    FileBasedSentenceExtractor sentenceExtractor =
            new FileBasedSentenceExtractor(
                new File(args[0]),
                new CompactCorpusBasedTaggedXMLSentenceParser(
                    false,
                    corpusData,
                    false,
                    null,
                    null,
                    false,
                    false,
                    true,
                    false
                )
            );

    int iCount = 0 ;

    sentenceExtractor.begin();
    while(sentenceExtractor.hasNext())
    {
      Sentence sentence = sentenceExtractor.next();
      for(int i=0; i<sentence.size(); i++)
      {
        Token token = sentence.getToken(i);
        // The bound check keeps getToken(i+1) inside the sentence, so the last token never starts
        // a pair.
        if(i<sentence.size()-1 &&
           isVerbOrAdjAndLPrep(token, sentence.getToken(i+1)))
        {
          add(token.getStr(), sentence.toString());
          // iCount counts every match, while add keeps each sentence once per word. A sentence
          // repeated in the corpus, or matching twice for the same word, raises iCount but not the
          // set size.
          iCount++;
        }
      }
    }

    Logger.logln("\n\n--------------------------- Examples ------------------------\n\n\n");
    Logger.logln("Number of word types: " + _data.size() + ", Number of examples: " + iCount+"\n");
    for(Map.Entry<String, Set<String>> datum : _data.entrySet())
      Logger.logln(datum.getKey() + "\t" + datum.getValue().size());
    Logger.logln("\n\n\n---------------------------------------------------\n\n\n");
    for(Map.Entry<String, Set<String>> datum : _data.entrySet())
    {
      Logger.logln("------ " + datum.getKey());
      for(String example : datum.getValue())
        Logger.logln(example);
    }
  }

  /**
   * Creates the word's sorted set on first use, then adds the example; the set ignores a
   * duplicate.
   */
  private static void add(String str, String example){
    Set<String> datum = _data.get(str);
    if(datum == null)
    {
      datum = new TreeSet<String>();
      _data.put(str, datum);
    }

    datum.add(example);
  }

  private static boolean isVerbOrAdjAndLPrep(Token token1, Token token2)
  {
    if(!(isPos(token1, Bitmask.BASEFORM_POS_VERB) ||
         isPos(token1, Bitmask.BASEFORM_POS_ADJECTIVE)) ||
         !isLPrep(token2))
      return false;

    return true;
  }

  /**
   * True if any of the token's analyses has the given POS, so an ambiguous token matches through
   * any one reading.
   */
  private static boolean isPos(Token token, long pos)
  {
    for(AnalProb analProb : token.getAnals())
      if((analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_POS) == pos)
        return true;
    return false;
  }

  /**
   * Needs a single analysis that is a preposition, has non-zero gender, number and person fields,
   * and has the lemma string ל; a preposition lacking any one of those features does not match.
   */
  private static boolean isLPrep(Token token)
  {
    for(AnalProb analProb : token.getAnals())
      if((analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_PREPOSITION &&
          (analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_GENDER) != 0 &&
          (analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_NUMBER) != 0 &&
          (analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_PERSON) != 0 &&
          analProb.getAnal().getLemma().getStr().equals("ל"))
        return true;
    return false;
  }

  /**
   * Sorted map from the first word's surface string to the sorted set of sentence texts it
   * appeared in, filled by add and read at the end of main.
   */
  public static Map<String, Set<String>> _data = new TreeMap<String, Set<String>>();
}
