package renretra.application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import renretra.corpus.Tag;
import renretra.util.Bitmask;

/**
 * Generate a file containing all negations, and their possible tags.
 **/
public class GenerateNegations
{
  //-------------------------------------------------------------------------
  /**
   * Usage: java -Xmx4G renretra.application.GenerateNegations lexicon.txt
   * negations.cp1255.txt
   **/
  public static void main(String[] args) throws Exception
  {
    if (args.length != 2) {
      System.err.println("Usage: java -Xmx4G renretra.application." +
                         "GenerateNegations <lexicon> <out>");
      System.exit(0);
    }

    Set<String> negations = new TreeSet<String>();
    // The lexicon is read as CP1255; the output is written as UTF-8.
    BufferedReader in = new BufferedReader(new InputStreamReader(
                                             new FileInputStream(args[0]),
                                             "CP1255"));
    String line = null;
    while ((line = in.readLine()) != null) {
      StringTokenizer st = new StringTokenizer(line);
      // Each line is a word followed by pairs of a bitmask and one more field; a blank line is
      // skipped.
      if (!st.hasMoreTokens())
        continue;
      String token = st.nextToken();
      String str = "";
      Set<String> tags = new TreeSet<String>();
      boolean bNegation = false;
      long bitmask;

      while (st.hasMoreElements()) {
        bitmask = Long.parseLong(st.nextToken());

        // skip the field following the bitmask
        st.nextToken();
        
        // Tags of every analysis are collected, so a listed negation shows all POS it may take,
        // sorted and without repeats.
        tags.add(Tag.toString(bitmask & Bitmask.BASEFORM_POS));
        if ((bitmask & Bitmask.BASEFORM_POS) == Bitmask.BASEFORM_POS_NEGATION)
          str = token;
      }

      // A word is written only if at least one analysis is a negation, in the form word: [TAG1,
      // TAG2].
      if (str.length() > 0) {
        negations.add(str + ": " + tags.toString());
        bNegation = true;
      }
    }
    in.close();

    PrintStream out = new PrintStream(new FileOutputStream(args[1]),
                                      false, "UTF-8");
    for(String negation : negations)
      out.println(negation);
    out.close();
  }
}
