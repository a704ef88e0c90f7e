/*
 * Reads each .txt file together with the .ann file beside it, consuming one annotation line per
 * whitespace token in lockstep. processFile keeps a current/next lookahead so each participle is
 * recorded with its masked bitmask and a summary of the following word. Counts of tokens, types,
 * POS tags, and definite and construct participles accumulate in static fields. main then makes a
 * second pass over the text files to count occurrences of participle word types. printSamples
 * writes the statistics and the samples grouped by word and bitmask pair.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import renretra.corpus.WrongANNPosFormatException;
import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;
import renretra.util.Pair;

public class GenerateParticipleSamples {
	// Takes into account prefix prep- this can be changed
	protected final static long CURR_MASK = Bitmask.PREFIX_MASK | Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE | Bitmask.BASEFORM_STATUS | Bitmask.BASEFORM_POS | Bitmask.SUFFIX_FUNCTION;

	public static PrintStream _out = null;
	/**
	 * Word to (masked current bits, next-word summary) to sorted distinct sentences.
	 */
	protected static Map<String, Map<Pair<Long, Long>, Set<String>>> _samples;
	protected static Set<String> _wordtypes;
	protected static Map<Long, Integer> _tags;
	protected static int _iTotalWInst = 0;
	/**
	 * No initializer is needed because a static int starts at 0.
	 */
	protected static int _iDefiniteParticiples;
	protected static int _iConstructParticiples = 0;
	protected static int _totalParticipleWInst = 0;

	public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("Usage: java renretra.application.GenerateParticipleSamples <in directory/file> <out>");
            System.exit(0);
        }
        try {
        	_out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			_samples = new TreeMap<String, Map<Pair<Long, Long>, Set<String>>>();
			_tags = new TreeMap<Long, Integer>();
			_wordtypes = new TreeSet<String>();
			List<File> intextfiles = getFiles(new File(args[0]));
	        int totalPTWTypeInst = 0;
	        if (intextfiles != null) {
				for (File intextfile : intextfiles) {
					processFile(intextfile);
				}

				// Must follow all processFile calls, since it relies on the finished _samples key
				// set.
				for (File intextfile : intextfiles) {
					totalPTWTypeInst += getParticipleTypeInstNum(intextfile);
				}
	        }
			printSamples(totalPTWTypeInst);
		} catch (Exception e) {
			e.printStackTrace();
			if (_out != null) {
				e.printStackTrace(_out);
			}
			System.exit(1);
		}
	}

	/**
	 * Counts every occurrence of a word that was a participle somewhere in the corpus, whatever
	 * this occurrence is tagged as.
	 */
	private static int getParticipleTypeInstNum(File infile) throws Exception {
		int ret = 0;
		String line = null;
		MyBufferedReader in = new MyBufferedReader(new InputStreamReader(new FileInputStream(infile), "UTF-8"));
		while ((line = in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer(line);
			while (st.hasMoreElements()) {
				String word = st.nextToken();
				if (_samples.containsKey(word)) {
					ret++;
				}
			}
		}
		in.close();
		return ret;
	}

	private static void printSamples(int totalPTWTypeInst) {
		_out.println("Number of tags: " + _tags.size());
		_out.println("Total number of word types: " + _wordtypes.size()
					 + ", Total Number of participle word types: " + _samples.size()
					 + " (" + (double)_samples.size() / _wordtypes.size() * 100 + "%)");
		_out.println("Total number of words: " + _iTotalWInst
					 + ", Total Number of participle word types instances: " + totalPTWTypeInst
					 + " (" + (double)totalPTWTypeInst / _iTotalWInst * 100 + "%)");
		_out.println("Total number of words: " + _iTotalWInst
				     + ", Total Number of participle word instances: " + _totalParticipleWInst
				     + " (" + (double)_totalParticipleWInst / _iTotalWInst * 100 + "%)");
		// The shares use participle instances as the base, so 30 definite out of 120 prints 25.0%;
		// with no participles, the double division prints NaN.
		_out.println("Total Number of definite participle word instances " + _iDefiniteParticiples + " out of " + _totalParticipleWInst + " participle word instances" + " (" + (double)_iDefiniteParticiples / _totalParticipleWInst * 100 + "%)");
		_out.println("Total Number of construct participle word instances " + _iConstructParticiples + " out of " + _totalParticipleWInst + " participle word instances" + " (" + (double)_iConstructParticiples / _totalParticipleWInst * 100 + "%)");
		for (Map.Entry<Long, Integer> entry : _tags.entrySet()) {
			_out.println("Total Number of " + Tag.toString(entry.getKey(), true) + " words: " + entry.getValue() + " (" + (double)entry.getValue() / _iTotalWInst * 100 + "%)");
		}
		_out.println("---------------------------------------------------------------------\n\n\n");
		for (Map.Entry<String, Map<Pair<Long, Long>, Set<String>>> entry : _samples.entrySet()) {
			_out.println("--- " + entry.getKey() + " ---");
			for (Map.Entry<Pair<Long, Long>, Set<String>> entry2 : entry.getValue().entrySet()) {
				Pair<Long, Long> bitmasks = entry2.getKey();
				_out.println("------ current: " + Tag.toString(bitmasks.getFirst(), true) + ", next: " + Tag.toString(bitmasks.getSecond(), true) + " ------");
				for (String sent : entry2.getValue()) {
					_out.println("\t" + sent);
				}
			}
			_out.println();
		}
	}
	
	protected static void processFile(File intextfile) throws Exception {
        System.out.print("Processing file: " + intextfile.getPath() + System.getProperty("line.separator"));
		MyBufferedReader intext = new MyBufferedReader(new InputStreamReader(new FileInputStream(intextfile), "UTF-8"));
		// The .ann path replaces the last three characters, so "a/b.txt" becomes "a/b.ann".
		MyBufferedReader inann = new MyBufferedReader(new InputStreamReader(new FileInputStream(intextfile.getPath().substring(0, intextfile.getPath().length() - 3) + "ann"), "UTF-8"));
		// skip the four header lines of the ann file
		inann.readLine();
		inann.readLine();
		inann.readLine();
		inann.readLine();
		String sent = null;
		while ((sent = intext.readLine()) != null) {
			// Reset per sentence so the first word sees a previous POS of 0.
			long prevPOS = 0;
			StringTokenizer st = new StringTokenizer(sent);
			Pair<String, AnnData> currData = null;
			// An empty line leaves currData null, and the loop below does not run.
			if (st.hasMoreElements()) {				
				currData = readData(st, inann, prevPOS);
			}
			// Each iteration reads one token ahead. The last token gets a null nextData, and the
			// loop ends after handling it.
			while (st.hasMoreElements() || currData != null) {
				// Passing the current POS lets the next AnnData know the POS of its preceding
				// word.
				prevPOS = currData.getSecond().getPOS();
				Pair<String, AnnData> nextData = readData(st, inann, prevPOS);
				addTag(currData.getSecond().getPOS());
				if (currData.getSecond().getPOS() == Bitmask.BASEFORM_POS_PARTICIPLE) {
					addSample(currData.getFirst(), getBitmasks(currData.getSecond(), nextData == null ? null : nextData.getSecond()), sent);
					_totalParticipleWInst++;
					if ((currData.getSecond().getBitmask() & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != 0) {
						_iDefiniteParticiples++;
					}
					// Only the status bits are compared, so a construct participle matches
					// regardless of its other bits.
					if ((currData.getSecond().getBitmask() & Bitmask.BASEFORM_STATUS) == Bitmask.BASEFORM_STATUS_CONSTRUCT) {
						_iConstructParticiples++;
					}
				}
				currData = nextData;
			}
		}
		intext.close();
		inann.close();
	}

	/**
	 * The next word is summarized with preposition ranking over definite article, which ranks over
	 * plain POS. Two prefixes including the article count as a preposition, a lone article prefix
	 * counts as the definite article, and no prefixes gives next.getPOS().
	 */
	private static Pair<Long, Long> getBitmasks(AnnData curr, AnnData next) {
		if (next == null) return new Pair<Long, Long>(curr.getBitmask() & CURR_MASK, 0L); // a participle ending the sentence
		boolean bNextDef = (next.getBitmask() & Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE) != 0;
		boolean bNextPrep = (next._iPrefixesNum > 0 && !bNextDef) || next._iPrefixesNum > 1;
		return new Pair<Long, Long>(curr.getBitmask() & CURR_MASK, bNextPrep ? Bitmask.PREFIX_FUNCTION_PREPOSITION 
																  	      : bNextDef ? Bitmask.PREFIX_FUNCTION_DEFINITEARTICLE : next.getPOS());
	}

	/**
	 * Each token consumes exactly one annotation line, so text and annotation files must stay
	 * aligned token for token. The line is upper-cased before the CONT test and parsing.
	 */
	private static Pair<String, AnnData> readData(StringTokenizer st, MyBufferedReader inann, long prevPOS) throws IOException, WrongANNPosFormatException {
		if (!st.hasMoreElements()) {
			return null;
		}
		String word = st.nextToken();				
		String annline = inann.readLine().toUpperCase();
		_iTotalWInst++;
		_wordtypes.add(word);
		return new Pair<String, AnnData>(word, new AnnData(word, getAnnString(annline), prevPOS, annline.matches(".*CONT.*"), false));
	}

	private static void addTag(long pos) {
		Integer count = _tags.get(pos);
		if (count == null) {
			_tags.put(pos, new Integer(1));
		} else {
			_tags.put(pos, new Integer(count.intValue() + 1));
		}
	}

	private static void addSample(String word, Pair<Long, Long> bitmasks, String sent) {
		Map<Pair<Long, Long>, Set<String>> data = _samples.get(word);
		if (data == null) {
			data = new TreeMap<Pair<Long, Long>, Set<String>>();
			_samples.put(word, data);
		}
		Set<String> sentences = data.get(bitmasks);
		if (sentences == null) {
			sentences = new TreeSet<String>();
			data.put(bitmasks, sentences);
		}
		sentences.add(sent);
	}

	/**
	 * Files are collected recursively in the order listFiles returns them.
	 */
	protected static List<File> getFiles(File in) {
		List<File> ret = new Vector<File>();
		getFiles(ret, in);
		return ret;
	}

	protected static void getFiles(List<File> ret, File in) {
		// A non-.txt file falls to listFiles, which returns null for it, so it is skipped.
		if (in.isFile() && in.getName().endsWith(".txt")) {
			ret.add(in);
		} else {
			File[] files = in.listFiles();
			if (files != null) {
    			for (int i = 0; i < files.length; i++) {
    				getFiles(ret, files[i]);
    			}
			}
		}
	}

	/**
	 * The delimiter switches from whitespace to the quote character. For W 1 "ABC DEF" the calls
	 * return W, then " 1 ", then ABC DEF.
	 */
	public static String getAnnString(String line) {
		StringTokenizer st = new StringTokenizer(line);
		st.nextToken();
		st.nextToken("\"");
		return st.nextToken("\"");
	}
}
