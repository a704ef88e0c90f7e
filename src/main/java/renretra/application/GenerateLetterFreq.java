/*
 * Counts letters across a text file or directory tree and writes a frequency report. A
 * LetterCounter is driven over every token by the tree traversal, filling its per-letter counts
 * and its token total; main then sums the letter counts and prints the totals, the average letters
 * per word, and one line per letter with its share of all letters and its raw count.
 */
package renretra.application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Map;

import renretra.parser.TextTreeTokenOperator;
import renretra.parser.TreeTokenOperator;

/**
 * Generate letters frequencies.
 **/
public class GenerateLetterFreq
{
  public static void main(String[] args) throws FileNotFoundException, UnsupportedEncodingException
  {
    if (args.length != 2 && args.length != 3) {
      System.err.println("Usage: java renretra.application.GenerateLetterFreq <in " +
                         "directory/file> <out> [encoding: default " +
                         "utf-8]");
      System.exit(0);
    }

    String encoding = "UTF-8";
    if (args.length == 3)
      encoding = args[2];

    LetterCounter tokenOperator = new LetterCounter();
    TreeTokenOperator treeTokenOperator = new TextTreeTokenOperator();
    treeTokenOperator.traverse(new File(args[0]), tokenOperator, encoding, false);

    PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, encoding);
    long sum = 0;
    for (Long l : tokenOperator._letters.values())
      sum += l;

    // Percent values under 0.01 print as a plain 0 instead of through this format; e.g. a letter
    // seen 5 times among 100000 letters gives 0.005 and prints 0, while 3 among 1000 gives 0.30.
    DecimalFormat df = new DecimalFormat("#0.00");
    out.println("Total number of words: " + tokenOperator._iTokens);
    out.println("Total number of letters: " + sum);
    out.println("Average number of letters per word: " +
                df.format((double)sum / tokenOperator._iTokens));
    out.println("\n-----------------------------------------------------------------------\n\n");
    double percent;
    for (java.util.Map.Entry<Character, Long> entry : tokenOperator._letters.entrySet()) {
      percent = (double)entry.getValue() / sum * 100.0;
      out.println(entry.getKey() + "\t\t" + (percent >= 0.01 ? df.format(percent) :
                                             0) + "%\t\t\t" + entry.getValue());
    }
  }
}
