/*
 * Scans a tree of .txt files, each paired with a .ann annotation file, and reports tag statistics
 * plus every word annotated as a present-tense modal. processFile reads each text token alongside
 * its annotation line, builds an AnnData, and updates the shared static counters: word instances,
 * word types, per-POS counts and the sample map. main must create those statics first, since they
 * start as null. After all files are processed, getModalInstNum counts every occurrence of a
 * sample word, whatever its tag there, and printSamples writes the report.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import renretra.corpus.AnnData;
import renretra.corpus.Tag;
import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;

/**
 * Output statistics and each MD found in present tense.
 **/
public class GenerateModalSamples
{
  public static PrintStream _out = null;
  protected static Map<String, Set<String>> _samples = null;
  protected static Set<String> _wordtypes = null;
  protected static Map<Long, Integer> _tags = null;
  protected static int _iTotalWInst = 0;
  protected static int _iTotalMD = 0;

  //-------------------------------------------------------------------------
  public static void main(String[] args)
  {
    if (args.length != 2) {
      System.err.println("Usage: java renretra.application.GenerateModalSamples " +
                         "<in directory/file> <out>");
      System.exit(0);
    }

    try {
      _out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
      _samples = new TreeMap<String, Set<String>>();
      _tags = new TreeMap<Long, Integer>();
      _wordtypes = new TreeSet<String>();
      List<File> intextfiles = getFiles(new File(args[0]));
      int totalModalWInst = 0;

      if (intextfiles != null) {
        for (File intextfile : intextfiles)
          processFile(intextfile);

        // This pass must follow all processFile calls: it checks against the complete sample set,
        // so a modal word first found in a later file is still counted in earlier files.
        for (File intextfile : intextfiles)
          totalModalWInst += getModalInstNum(intextfile);
      }

      printSamples(totalModalWInst);
    }
    catch(Exception e) {
      e.printStackTrace();
      if (_out != null)
        e.printStackTrace(_out);
      System.exit(1);
    }
  }

  //-------------------------------------------------------------------------
  private static int getModalInstNum(File infile) throws Exception
  {
    int ret = 0;
    String line = null;
    MyBufferedReader in = new MyBufferedReader(
      new InputStreamReader(new FileInputStream(infile), "UTF-8"));
    while ((line = in.readLine()) != null) {
      StringTokenizer st = new StringTokenizer(line);
      while (st.hasMoreElements()) {
        String word = st.nextToken();

        if (_samples.containsKey(word))
          ++ret;
      }
    }
    in.close();
    
    return ret;
  }

  //-------------------------------------------------------------------------
  private static void printSamples(int totalModalWInst)
  {
    _out.println("Number of tags: " + _tags.size());
    // Percentages are unrounded double ratios times 100; e.g. 10 modal types among 40 word types
    // print 25.0%.
    _out.println("Total number of word types: " + _wordtypes.size() +
                 ", Total Number of modal word types: " + _samples.size() +
                 " (" + ((double)_samples.size() / _wordtypes.size()) *
                 100.0 + "%)");
    _out.println("Total number of words: " + _iTotalWInst + ", Total Number " +
                 "of modal word types instances: " + totalModalWInst + " (" +
                 ((double)totalModalWInst / _iTotalWInst) * 100.0 +
                 "%)");
    for (java.util.Map.Entry<Long, Integer> entry : _tags.entrySet()) {
      _out.println("Total Number of " + Tag.toString(entry.getKey(), true) +
                   " words: " + entry.getValue() + " (" + ((double)entry.getValue() /
                                                           _iTotalWInst) * 100.0 +
                   "%)");
    }
    _out.println("---------------------------------------------------------------------\n\n\n");
    
    // Only the modal words are listed, in sorted order; the sentences gathered for each are not
    // printed here.
    for (java.util.Map.Entry<String, Set<String>> entry : _samples.entrySet()) {
      _out.println(entry.getKey());
    }
  }
  
  //-------------------------------------------------------------------------
  protected static void processFile(File intextfile) throws Exception
  {
    System.out.print("Processing file: " + intextfile.getPath() +
                     System.getProperty("line.separator"));
    MyBufferedReader intext = new MyBufferedReader(
      new InputStreamReader(new FileInputStream(intextfile), "UTF-8"));
    // The annotation path replaces the last three characters of the text path, the txt extension,
    // with "ann", so a/b.txt pairs with a/b.ann.
    MyBufferedReader inann = new MyBufferedReader(
      new InputStreamReader(new FileInputStream(
                              intextfile.getPath().substring(0, intextfile.getPath().length() - 3) +
                              "ann"), "UTF-8"));
    // Four header lines are skipped; after them the annotation file must hold one line per
    // whitespace-separated text token, in the same order.
    inann.readLine();
    inann.readLine();
    inann.readLine();
    inann.readLine();

    String sent = null;
    while ((sent = intext.readLine()) != null) {
      // The previous POS restarts at 0 for each text line, so the first word of every sentence is
      // built with no predecessor.
      long prevPOS = 0;
      StringTokenizer st = new StringTokenizer(sent);
      while (st.hasMoreElements()) {
        String word = st.nextToken();
        ++_iTotalWInst;

        _wordtypes.add(word);
        // Upper-casing makes the CONT test and the annotation string case-insensitive; if the
        // annotation file runs out early, readLine gives null and the resulting exception ends the
        // run through main's handler.
        String annline = inann.readLine().toUpperCase();

        // build the annotation of the token
        AnnData annData = new AnnData(word, getAnnString(annline), prevPOS,
                                      annline.matches(".*CONT.*"), false);
        addTag(annData.getPOS());
        // The POS must equal the modal value exactly, while the tense is checked by masking, so
        // other bits in the annotation do not affect it.
        if (annData.getPOS() == Bitmask.BASEFORM_POS_MODAL &&
            (annData.getBitmask() & Bitmask.BASEFORM_TENSE) ==
            Bitmask.BASEFORM_TENSE_PRESENT) {
          addSample(word, sent);
          ++_iTotalMD;
        }

        prevPOS = annData.getPOS();        
      }
    }
    intext.close();
    inann.close();
  }

  //-------------------------------------------------------------------------
  private static void addTag(long pos)
  {
    Integer count = _tags.get(pos);
    if (count == null)
      _tags.put(pos, new Integer(1));
    else
      _tags.put(pos, new Integer(count.intValue() + 1));
  }

  //-------------------------------------------------------------------------
  private static void addSample(String word, String sent)
  {
    Set<String> sentences = _samples.get(word);
    if (sentences == null) {
      sentences = new TreeSet<String>();
      _samples.put(word, sentences);
    }
    
    sentences.add(sent);
  }
  
  //-------------------------------------------------------------------------
  protected static List<File> getFiles(File in)
  {
    List<File> ret = new Vector<File>();

    getFiles(ret, in);

    return ret;
  }

  //-------------------------------------------------------------------------
  protected static void getFiles(List<File> ret, File in)
  {
    if (in.isFile() && in.getName().endsWith(".txt")) {
      ret.add(in);
    }
    else {
      // a directory
      File[] files = in.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++)
          getFiles(ret, files[i]);
      }
    }
  }

  //-------------------------------------------------------------------------
  public static String getAnnString(String line)
  {
    // Skips the first whitespace-separated word, then switches the delimiter to a double quote:
    // one call consumes text up to the first quote and the last returns what lies between the
    // first two quotes, so X k="v" w gives v; a line without quotes throws NoSuchElementException.
    StringTokenizer st = new StringTokenizer(line);
    st.nextToken();
    st.nextToken("\"");

    return st.nextToken("\"");
  }
}
