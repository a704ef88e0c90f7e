/*
 * Splits one POS-tagged file into five training and test pairs by aligning it, line by line, with
 * the NER files test41.man.txt to test45.man.txt in the current directory. setFile runs for i from
 * 1 to 5 in turn on the same tagger reader, so each call continues where the previous one stopped,
 * and the tagged file must hold the lines of all five NER files in that order.
 */
package renretra.application;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * Combine the POS tagger's tags with the NER tags.
 * The NER tags files should exist in the current directory.
 **/
public class GenerateNERTrainingTags
{
  public static void main(String[] args)
  {
    if (args.length != 1) {
      System.err.println("Usage: java renretra.application." +
                         "GenerateNERTrainingTags <in tagged file>");
      System.exit(0);
    }

    try {
      Logger.initLogger("log");
      
      MyBufferedReader inTagger = new MyBufferedReader(
        new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));

      setFile(1, inTagger);
      setFile(2, inTagger);
      setFile(3, inTagger);
      setFile(4, inTagger);
      setFile(5, inTagger);
      inTagger.close();
    }
    catch(Exception e) {
      Logger.logln(e.toString());
      e.printStackTrace();
      System.exit(1);
    }
  }
  
  //-------------------------------------------------------------------------
  private static void setFile(int i, MyBufferedReader inTagger) throws Exception
  {
    MyBufferedReader inNer = new MyBufferedReader(
      new InputStreamReader(new FileInputStream("test4" + i + ".man.txt"), "UTF-8"));
    PrintStream outTrain = new PrintStream(
      new FileOutputStream("train4" + i), false, "UTF-8");
    PrintStream outTest = new PrintStream(
      new FileOutputStream("train4" + i + ".txt"), false, "UTF-8");

    String lineNER = null;
    String lineTagger = null;
    // The NER file drives the loop; a missing tagger line or a blank line in either file makes
    // tokenizing throw, which main logs before exiting with status 1.
    while((lineNER = inNer.readLine()) != null) {
      lineTagger = inTagger.readLine();

      StringTokenizer stNer = new StringTokenizer(lineNER);
      String nerWord = stNer.nextToken().trim();
      String taggerWord = (new StringTokenizer(lineTagger)).nextToken().trim();

      if (!taggerWord.equals(nerWord))
        throw new Exception("Unmatched word: tagger word " + taggerWord +
                            "(line " + inTagger.getLineNumber() +
                            "), ner word: " + nerWord + "(test4" + i +
                            ".man.txt" + " - line " + inNer.getLineNumber() +
                            ")");

      outTest.println(lineTagger);
      // The second NER token is appended to the trimmed tagger line, e.g. NER line "w T" with
      // tagger line "w p" gives "w p T" in train4<i>, while train4<i>.txt gets "w p" unchanged.
      outTrain.println(lineTagger.trim() + " " + stNer.nextToken());
    }
    inNer.close();
    outTrain.close();
    outTest.close();
  }
}
