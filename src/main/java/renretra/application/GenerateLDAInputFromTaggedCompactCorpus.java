/*
 * Converts a directory tree, or a single file, of tagged corpus lines into a mirrored tree of
 * output files. Each input line holds a word and a numeric tag bitmask, and each output line holds
 * the word followed by its selected analysis strings. main reads the options and the lexicon into
 * static fields, then processDir walks the input recursively, creating each directory under outdir
 * before processFile writes that directory's files into it. processFile looks each word up in the
 * shared lexicon and keeps only analyses whose pattern key and POS agree with the tag and whose
 * POS is not in fiteredPOS. It then prints them per word or, in compound mode, joins consecutive
 * words into hyphenated combinations.
 */
package renretra.application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.PatternKey;
import renretra.corpus.Token;
import renretra.lexicon.BGULexicon;
import renretra.util.Bitmask;

public class GenerateLDAInputFromTaggedCompactCorpus{

  /**
   * POS values (the BASEFORM_POS part of a bitmask) whose tokens are dropped. In token mode the
   * tag's own POS is looked up here; otherwise each analysis's POS is.
   */
  static  Set<Long>       fiteredPOS = new TreeSet<Long>();
  /**
   * Distinct compound item strings gathered over every processed file, used only for the total
   * printed at the end of main.
   */
  static Set<String> totalCompounds = new HashSet<String>();

  /**
   * Output mode flags, set once in main. Each needs its own fifth argument, so at most one is
   * true, and with none the dotted lemma is written.
   */
  static boolean bToken = false;
  static boolean bWord = false;
  static boolean bLemma = false;
  static boolean bCompound = false;

  /**
   * Lexicon loaded in main and shared by every processFile call, so it must be set before
   * processDir runs.
   */
  static BGULexicon lex = null;
  static String  outdir = null;
  static String inEncoding = "UTF-8";

  static
  {
    fiteredPOS.add(Bitmask.BASEFORM_POS_AT_PREP);
    fiteredPOS.add(Bitmask.BASEFORM_POS_SHEL_PREP);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PREPOSITION);
    fiteredPOS.add(Bitmask.BASEFORM_POS_CONJUNCTION);
    fiteredPOS.add(Bitmask.BASEFORM_POS_NEGATION);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PRONOUN);
    fiteredPOS.add(Bitmask.BASEFORM_POS_NUMERAL);
    fiteredPOS.add(Bitmask.BASEFORM_POS_NUMEXP);
    fiteredPOS.add(Bitmask.BASEFORM_POS_URL);
    fiteredPOS.add(Bitmask.BASEFORM_POS_TITULAR);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PARTICLE);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PROPERNAME);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PUNCUATION);
    fiteredPOS.add(Bitmask.BASEFORM_POS_INTERROGATIVE);
    fiteredPOS.add(Bitmask.BASEFORM_POS_INTERJECTION);
    fiteredPOS.add(Bitmask.BASEFORM_POS_UNKNOWN);
    fiteredPOS.add(Bitmask.BASEFORM_POS_QUANTIFIER);
    fiteredPOS.add(Bitmask.BASEFORM_POS_EXISTENTIAL);
    fiteredPOS.add(Bitmask.BASEFORM_POS_MODAL);
    fiteredPOS.add(Bitmask.BASEFORM_POS_JUNK);
    fiteredPOS.add(Bitmask.BASEFORM_POS_COPULA);
    fiteredPOS.add(Bitmask.BASEFORM_POS_ADVERB);
    fiteredPOS.add(Bitmask.BASEFORM_POS_VERB);
    fiteredPOS.add(Bitmask.BASEFORM_POS_FOREIGN);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PREFIX);
    fiteredPOS.add(Bitmask.BASEFORM_POS_PARTICIPLE);
    fiteredPOS.add(Bitmask.BASEFORM_POS_ADJECTIVE);

  }

  public static void main(String[] args){
    if(args.length != 4 && args.length != 5)
    {
      System.err.println("Usage: java -Xmx4G -XX:MaxPermSize=512m -cp ~/freespace/jars/trove-2.0.2.jar:. renretra.application.GenerateLDAInputFromTaggedCompactCorpus <in dir> <out dir> <(dotted) lexicon> <known bitmasks> [-token/-word/-lemma (default dotted-lemma)]");
      System.exit(0);
    }

    // Only a fifth argument selects a mode; with four arguments all flags stay false and the
    // dotted-lemma default applies.
    bToken = args.length == 5 && args[4].equals("-token");
    bWord = args.length == 5 && args[4].equals("-word");
    bLemma = args.length == 5 && args[4].equals("-lemma");
    bCompound = (args.length == 6 && args[5].equals("-compound")) || (args.length == 5 && args[4].equals("-compound"));

    outdir = args[1];

    try
    {
      lex = BGULexicon.fromFile(args[2]);
      lex.setKnownBitmasks(args[3]);

      File infile = new File(args[0]).getAbsoluteFile();
      // pos is the length of the path prefix cut off to build output paths. For a directory it is
      // the directory's own path, so its contents land directly under outdir; for a single file it
      // is the parent, so the file lands at outdir/name.
      int pos = infile.isDirectory() ?
                infile.getAbsolutePath().length() :
                infile.getParent().length();

      processDir(infile, pos);

      System.out.println("Total number of compounds: " + totalCompounds.size());
    }
    catch(Exception e)
    {
      // Any failure, including a malformed corpus line, ends the whole run here with exit status
      // 1, after earlier files have already been written.
      e.printStackTrace();
      System.exit(1);
    }
  }

  private static void processDir(File dir, int pos) throws Exception
  {
    if(!dir.isFile())
    {
      // Mirror path: with input /data/corpus (pos 12), the subdirectory /data/corpus/a maps to
      // outdir + "/" + "/a". mkdir makes only one level, which works because this method creates
      // each directory before recursing into it.
      File outdirfile = new File(outdir + "/" + dir.getAbsolutePath().substring(pos));
      if(!outdirfile.exists())
        if ( outdirfile.mkdir() )
          System.out.println("Success creating directory: " + outdirfile);
        else
          System.out.println("Error in creation of directory: " + outdirfile);

      for(File infile : dir.listFiles())
      {
        if(infile.isFile())
          processFile(infile, pos);
        else
          processDir(infile, pos);
      }
    }
    else
      processFile(dir, pos);
  }

  private static void processFile(File infile, int pos) throws Exception
  {
    BufferedReader in =
       new BufferedReader(
          new InputStreamReader(
            new FileInputStream(infile),inEncoding
          )
       );

    PrintStream out =
            new PrintStream(
                new FileOutputStream(
                    outdir + "/" + infile.getParent().substring(pos) + "/" + infile.getName()
                ),false,"UTF-8"
            );

    System.out.println(infile);

    String line = null;
    Set<String> compoundItems = new HashSet<String>();
    StringBuilder compoundStr = null;
    while((line = in.readLine()) != null)
    {
      line = line.trim();
      // Blank lines are copied as blank lines, keeping sentence breaks in the output; a pending
      // compound carries on across them.
      if(line.isEmpty())
      {
        out.println();
        continue;
      }

      StringTokenizer st = new StringTokenizer(line);
      String str = st.nextToken();
      // Each line must hold at least a word and a decimal bitmask, or nextToken or parseLong
      // throws and main aborts the run; tokens after the second are ignored.
      long bitmask = Long.parseLong(st.nextToken());

      Token token = lex.getTokenAnalysis(str, false, false);
      if(bToken)
      {
        // Token mode checks the POS of the tagged bitmask itself rather than lexicon analyses, and
        // writes the word twice.
        if(!fiteredPOS.contains(bitmask&Bitmask.BASEFORM_POS))
        {
          out.println(str + " " + str);
        }

      }
      else
      {
        // The TreeSet merges equal strings coming from different analyses and sorts them for
        // output.
        Set<String> items = new TreeSet<String>();
        for(AnalProb analProb : token.getAnals())
        {
          String item = null;

          if(bWord)
            item = analProb.getAnal().getBaseStr(true) ;
          else if(bLemma)
            item = analProb.getAnal().getLemma().getBaseformStr();
          else
          {
            // The default mode prefers the dotted lemma and falls back to the plain baseform when
            // the lemma has none.
            item = analProb.getAnal().getLemma().getDotted();
            if(item == null)
              item = analProb.getAnal().getLemma().getBaseformStr();
          }

          // keep analyses matching the tagged pattern and POS, unless the POS is filtered out
          if(analProb.getPattern().getKey().equals(PatternKey.getPatternKey(bitmask))
                    && (analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_POS) ==
                       	(bitmask&Bitmask.BASEFORM_POS) &&
                    	                               !fiteredPOS.contains(
                          (analProb.getAnal().getTag().getBitmask()&Bitmask.BASEFORM_POS)))
            items.add(item);
        }

        if(bCompound)
        {
          // The surface text grows only with words that contributed at least one item.
          if(!items.isEmpty())
            if(compoundStr == null)
              compoundStr = new StringBuilder(str);
            else
            {
              compoundStr.append("-");
              compoundStr.append(str);
            }

          if(compoundItems.isEmpty())
            for(String item : items)
              compoundItems.add(item);
          else
          {
            // Cross product: pending {a, b} with items {c, d} gives {a-c, a-d, b-c, b-d}. If items
            // is empty the product is empty, which discards the pending compound just below.
            Set<String> tmp = new HashSet<String>();
            for(String compoundItem : compoundItems)
              for(String item : items)
                tmp.add(new String(compoundItem+"-"+item));
            compoundItems = tmp;
          }
          // A compound left with no items is dropped, its surface text too.
          if(compoundItems.isEmpty())
            compoundStr = null;
          // a token with absolute or unmarked status closes the compound
          if(((bitmask&Bitmask.BASEFORM_STATUS)==Bitmask.BASEFORM_STATUS_ABSOLUTE ||
             (bitmask&Bitmask.BASEFORM_STATUS)==0)&&
              !compoundItems.isEmpty())
          {
            // compoundStr is non-null here, because compoundItems can only be non-empty after a
            // word with items, and that word also set compoundStr.
            out.print(compoundStr.toString());
            out.print(" ");
            for(String compoundItem : compoundItems)
            {
              out.print(compoundItem);
              out.print(" ");
              totalCompounds.add(compoundItem);
            }
            out.println();
            // Reset so that the next word starts a new compound.
            compoundItems.clear();
            compoundStr = null;
          }
        }
        else if(!items.isEmpty())
        {
          // Non-compound output: the word, then its sorted items, each followed by a space.
          out.print(str + " ");
          for(String item : items)
          {
            out.print(item);
            out.print(" ");
          }
          out.println();
        }
      }
    }
    in.close();
    out.close();
  }

  /**
   * Creates dir after recursively creating any missing ancestors, printing the path of each one
   * made; an existing path or a file returns at once.
   */
  private static void createDir(File dir)
  {
    if(dir.exists() || dir.isFile())
      return;
    else
    {
      if(!new File(dir.getParent()).exists())
        createDir(new File(dir.getParent()));
      dir.mkdir();
      System.out.println(dir.getAbsolutePath());
    }
  }
}
