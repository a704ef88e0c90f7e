/*
 * Samples one base-form POS category from a compact CP1255 corpus in two passes over the same
 * sentence extractor. The first pass counts token instances and word types and tallies each
 * analysis's base-form POS. It also stores, under the token, the file-prefixed sentence text
 * whenever an analysis matches the selected category. The second pass counts every occurrence of
 * the sampled words, and printSamples writes the statistics followed by the samples grouped per
 * word. All state lives in static fields that main creates before any helper runs.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Tag;
import renretra.corpus.TokenExt;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.util.Bitmask;
import renretra.util.MyBufferedReader;

public class GeneratePOSSamplesByCompact {
	public static PrintStream _out = null;
	/**
	 * Word to sorted set of distinct sentence strings; the TreeSet collapses repeats of the same
	 * sentence.
	 */
	protected static Map<String, Set<String>> _samples;
	protected static Set<String> _wordtypes;
	/**
	 * Counts analyses, not tokens, so a token with three analyses adds three to the tallies.
	 */
	protected static Map<Long, Integer> _tags;

	protected static int _iTotalWInst = 0;
	/**
	 * A reading is sampled when (bitmask & _mask) == _bitmask; changing _bitmask also changes the
	 * category named in the printed labels.
	 */
	protected static long _mask = Bitmask.BASEFORM_POS;
	protected static long _bitmask = Bitmask.BASEFORM_POS_PARTICIPLE;

	public static void main(String[] args) {
		if (args.length != 2) {
	        System.err.println("Usage: java renretra.application.GeneratePOSSamplesByCompact <in compact corpus directory/file> <out>");
	        System.exit(0);
	    }

        try {
        	_out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			_samples = new TreeMap<String, Set<String>>();
			_tags = new TreeMap<Long, Integer>();
			_wordtypes = new TreeSet<String>();
			int totalWInst = 0;
			FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), new EasySentenceParser("CP1255", true), false);
			sentenceExtractor.begin();
			while (sentenceExtractor.hasNext()) {
				Sentence sentence = sentenceExtractor.next();
				for (TokenExt tokenExt : sentence.getTokens()) {
					String token = tokenExt._token.getOrigStr();
					// Counted once per token, before and regardless of its analyses.
					_iTotalWInst++;
					_wordtypes.add(token);
					for (AnalProb analProb : tokenExt._token.getAnals()) {
						long bitmask = analProb.getAnal().getTag().getBitmask();
						addTag(bitmask & Bitmask.BASEFORM_POS);
						if ((bitmask & _mask) == _bitmask) {
							// A token with two matching analyses adds the same sentence twice, but
							// the set keeps one copy.
							addSample(token, sentenceExtractor.getCurrentFile().getName() + ": " + sentence.toString(Sentence.OutputData.TEXT));
						}
					}
				}
			}
			
			// count instances
			sentenceExtractor.begin();
			// Rewinding is required because _samples is complete only after the first pass. An
			// occurrence of a word before its first matching reading is counted here as well.
			while (sentenceExtractor.hasNext()) {
				Sentence sentence = sentenceExtractor.next();
				for (TokenExt tokenExt : sentence.getTokens()) {
					if (_samples.containsKey(tokenExt._token.getOrigStr())) {
						totalWInst++;
					}
				}
			}
			printSamples(totalWInst);
			_out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (_out != null) {
				e.printStackTrace(_out);
			}
			System.exit(1);
		}
	}

	/**
	 * Counts whitespace-separated words in a UTF-8 file that are keys of _samples.
	 */
	private static int getInstNum(File infile) throws Exception {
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
		return ret;
	}

	private static void printSamples(int totalWInst) {
		_out.println("Number of tags: " + _tags.size());

		// The shares are double divisions, so 50 sampled types out of 1000 prints 5.0%, and an
		// empty corpus prints NaN instead of throwing.
		_out.println("Total number of word types: " + _wordtypes.size()
					 + ", Total Number of " + Tag.toString(_bitmask, true) 
					    + " word types: " + _samples.size()
					    + " (" + (double)_samples.size() / _wordtypes.size() * 100 + "%)");

		_out.println("Total number of words: " + _iTotalWInst
					 + ", Total Number of " + Tag.toString(_bitmask, true) 
				     + " word types instances: " + totalWInst
				     + " (" + (double)totalWInst / _iTotalWInst * 100 + "%)");

		// Because tags count analyses while _iTotalWInst counts tokens, these shares can sum past
		// 100%: 10 tokens with 2 analyses each give 200%.
		for (Map.Entry<Long, Integer> entry : _tags.entrySet()) {
			_out.println("Total Number of " + Tag.toString(entry.getKey(), true) 
				    	 + " words: " + entry.getValue()
				    	 + " (" + (double)entry.getValue() / _iTotalWInst * 100 + "%)");
		}
		
		_out.println("---------------------------------------------------------------------\n\n\n");
		for (Map.Entry<String, Set<String>> entry : _samples.entrySet()) {
			_out.println("--- " + entry.getKey() + " ---");
			for (String sent : entry.getValue()) {
				_out.println("\t" + sent);
			}
			_out.println();
		}		
	}

	/**
	 * The first sighting stores 1, and each later one increments the count.
	 */
	private static void addTag(long pos) {
		Integer count = _tags.get(pos);
		if (count == null) {
			_tags.put(pos, new Integer(1));
		} else {
			_tags.put(pos, new Integer(count.intValue() + 1));
		}
	}

	private static void addSample(String word, String sent) {
		Set<String> sentences = _samples.get(word);
		if (sentences == null) {
			sentences = new TreeSet<String>();
			_samples.put(word, sentences);
		}
		sentences.add(sent);

	}
}
