/*
 * Walks an input text tree, runs each file through SimpleAnalyzer and parses the analyzer's tagged
 * output. It gathers the distinct tag bitmasks and lemma prefix strings of all analyses into two
 * sorted sets, which main writes one per line to two files. The static fields are shared by main
 * and both analyze overloads, so main must set _analyzer and _parser before the first analyze
 * call.
 */
package renretra.application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.SentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.util.Logger;

public class GenerateKnownBitmasksAndPrefixes {

	private static SentenceParser _parser;
	
	private static SimpleAnalyzer _analyzer;

	/**
	 * TreeSet drops duplicate bitmasks and writes them in ascending numeric order.
	 */
	private static Set<Long> _bitmasks = new TreeSet<Long>();

	private static Set<String> _prefixes = new TreeSet<String>();

	public static void main(String[] args) {

		if (args.length!=3) {
			System.err.println("Usage: java renretra.application.GenerateKnownBitmasksAndPrefixes <in text dir> <out known bitmask> <out known prefixes>");
			System.exit(0);
		}

		try {

			_analyzer = new SimpleAnalyzer();

			_parser = new TaggedXMLSentenceParser(false);

			analyze(new File(args[0]));

			PrintStream out = new PrintStream(args[1]);

			for (Long bitmask : _bitmasks) {
				out.println(bitmask);
			}

			PrintStream prefixOut = new PrintStream(args[2]);

			for (String prefix : _prefixes) {
				prefixOut.println(prefix);
			}

		}

		catch (Exception e) {
			// Failures go to stderr and the log, then exit with status 1, whereas wrong usage
			// exits with 0.
			e.printStackTrace();
			e.printStackTrace(Logger.getLogger());
			System.exit(1);
		}
	}

	protected static void analyze(File in) throws Exception{

		if (in.isDirectory()) {
			File[] files = in.listFiles();
			// Files are visited in name order; the written sets are sorted anyway, so this order
			// does not change the output.
			Arrays.sort(files);

			for (int i =0 ;i<files.length;i++) {
				analyze(files[i]);
			}
			
			return;
		}

		// A plain file is opened by its absolute path and passed to the stream overload.
		analyze(new FileInputStream(in.getAbsolutePath()));

	}

	protected static void analyze(InputStream in) throws Exception {
		
			// The analyzer's result string is re-encoded as UTF-8 bytes so the extractor can read
			// it from memory.
			SentenceExtractor sentenceExtractor = new SentenceExtractor(new ByteArrayInputStream(_analyzer.analyze(in,true).getBytes("UTF-8")),_parser);
			
			sentenceExtractor.begin();
			
			// Only the first sentence of each file's analysis is read; empty output or a null
			// sentence adds nothing.
			if (!sentenceExtractor.hasNext()) {
				return;
			}

			Sentence sentence = sentenceExtractor.next();
			
			if (sentence == null) {
				return;
			}

			Token token;

			for (int i=0;i<sentence.size();i++) {

				token = sentence.getToken(i);

				for (AnalProb analProb: token.getAnals()) {

					_bitmasks.add(analProb.getAnal().getTag().getBitmask());

					_prefixes.add(analProb.getAnal().getLemma().getPrefixStr());
				}
			}

	}


}
