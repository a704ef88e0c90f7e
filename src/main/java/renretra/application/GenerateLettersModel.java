/*
 * Builds per-part-of-speech training files from a tagged corpus, where each distinct word form
 * becomes one line of positional letter features followed by a 0/1 label. main opens one output
 * file per entry of modelspos, loads the compact corpus data, and walks every sentence from the
 * extractor; for each analysed token whose string is not yet in seenwotokens_, getFeatures and
 * getValue produce its line in every file. Because of the seen set, the first occurrence of a word
 * form fixes its labels.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.Tag;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * Generate letter model based on a tagged corpus.
 **/
public class GenerateLettersModel
{
  /**
   * POS bitmasks, one per model; index i here matches out[i] in main, so this order decides which
   * file gets which label.
   */
  public static long[] modelspos = null;
  public static Set<String> seenwotokens_ = new TreeSet<String>();
  
  static {
    modelspos = new long[6];
    modelspos[0] = Bitmask.BASEFORM_POS_NOUN;
    modelspos[1] = Bitmask.BASEFORM_POS_VERB;
    modelspos[2] = Bitmask.BASEFORM_POS_PARTICIPLE;
    modelspos[3] = Bitmask.BASEFORM_POS_ADJECTIVE;
    modelspos[4] = Bitmask.BASEFORM_POS_ADVERB;
    modelspos[5] = Bitmask.BASEFORM_POS_PROPERNAME;
  }

  //-------------------------------------------------------------------------
  public static void main(String[] args)
  {
    if (args.length != 4) {
      System.err.println("Usage: java renretra.application.GenerateLettersModel " +
                         "<in corpus dir> <in compact corpus data> <log> " +
                         "<modelfile>");
      System.exit(0);
    }

    try {
      Logger.initLogger(args[2]);

      // Each file name is the model file argument, a dash and the trimmed Tag name of that POS.
      PrintStream[] out = new PrintStream[modelspos.length];
      for (int i = 0; i < modelspos.length; i++)
        out[i] = new PrintStream(
          new FileOutputStream(args[3] + "-" +
                               Tag.toString(modelspos[i]).trim()), false,
          "UTF-8");
      
      CompactCorpusDataInterface corpusData = new CompactCorpusData(
        new MyBufferedReader(new InputStreamReader(new FileInputStream(args[1]),
                                              "UTF-8")));

      FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(
        new File(args[0]), new CompactCorpusBasedTaggedXMLSentenceParser(
          false, corpusData, false, null, null, false, false, false));
      
      Sentence sentence;
      Token token;
      String features;
      sentenceExtractor.begin();
      while (sentenceExtractor.hasNext()) {
        sentence = sentenceExtractor.next();
        for (int i = 0; i < sentence.size(); i++) {
          token = sentence.getToken(i);

          // Tokens without analyses are skipped and not added to the seen set, so a later analysed
          // occurrence of the same string is still written.
          if (token.hasAnals() && !seenwotokens_.contains(token.getStr())) {
            features = getFeatures(token.getStr());
            for (int j = 0; j < modelspos.length; j++)
              out[j].println(features + " " + getValue(token, modelspos[j]));
        
            seenwotokens_.add(token.getStr());
          }
        } // for (int i = 0; i < sentence.size(); i++) {
      } // while (sentenceExtractor.hasNext()) {
    }
    catch(Exception e) {
      e.printStackTrace();
      Logger.logln(e.toString());
    }
  }

  //-------------------------------------------------------------------------
  /**
   * Each letter with its 1-based position in the word, followed by each
   * letter (last to first) with its position negated, e.g. for "abc":
   * a:~:1 b:~:2 c:~:3 c:~:-3 b:~:-2 a:~:-1
   **/
  public static String getFeatures(String str)
  {
    // Every feature is followed by a space, so the result ends with one and main's joining space
    // leaves two before the label; an empty string gives an empty result and a line holding only
    // the label.
    String ret = "";
    int i;

    for (i = 0; i < str.length(); i++) {
      ret += str.charAt(i) + ":~:" + Integer.toString(i + 1);
      ret += ' ';
    }

    for (i = str.length() - 1; i >= 0; i--) {
      ret += str.charAt(i) + ":~:-" + Integer.toString(i + 1);
      ret += ' ';
    }

    return ret;
  }

  //-------------------------------------------------------------------------
  /**
   * "1" if one of the token's analyses has the given POS, otherwise "0".
   **/
  public static String getValue(Token token, long modelpos)
  {
    // Only the POS bits are compared and they must equal the model POS exactly; the first matching
    // analysis returns "1", so a token with both a noun and a verb analysis gets 1 in both those
    // files.
    for (AnalProb analProb : token.getAnals())
      if ((analProb.getAnal().getTag().getBitmask() & Bitmask.BASEFORM_POS) ==
          modelpos)
        return "1";

    return "0";
  }
}
