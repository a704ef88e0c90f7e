/*
 * Builds a compact corpus file of known words and tags from a directory of corpus files read with
 * EasySentenceParser. Each sentence is walked token by token. In token mode the token string and
 * every analysis tag are registered; in words mode addAnalWords breaks each analysis into
 * prefixes, base word and suffix. Words mode then adds thirty end-of-sentence entries, and the
 * whole table is written to the output file in UTF-8.
 */
package renretra.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import renretra.channels.EmissionsIterator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.corpus.AffixInterface;
import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.SentenceParser;
import renretra.util.Bitmask;
import renretra.util.Logger;

/**
 * 
 * create compact corpus data file for easy initializer (for as in SWCorpus).
 * using Easy parser
 * The generated compact corpus is written to a file.
 * 
 */
class EasyCorpusInitializer {

	public static void main(String[] args) {

		// Options are positional: with six arguments, args[3] must be -words, args[4] -heb and
		// args[5] -pos to switch each on, and any other text there leaves that flag off.
		if (args.length != 3 && args.length != 6) {
			System.err.println("Usage: java renretra.application.EasyCorpusInitializer " + 
				"<indirname> <out compact corpus file> <logfilename> [-words -heb -pos]");
			System.exit(0);
		}

		try {
			Logger.initLogger(args[2]);

			CompactCorpusDataInterface compactCorpus = new CompactCorpusData(true);
			           
			boolean bWords = args.length == 6 && args[3].equals("-words");
			boolean bHeb = args.length == 6 && args[4].equals("-heb");
			boolean bPosOnly = args.length == 6 && args[5].equals("-pos");
	
			SentenceParser parser;
			// Hebrew input is read in the CP1255 charset; otherwise null is passed for the
			// charset.
			parser = new EasySentenceParser(bHeb ? "CP1255" : null, bHeb, false, false, bPosOnly);			
			EmissionsIterator it = new FileBasedEmissionsExtractor(new File(args[0]), new TokensChannelsGenerator(), parser, false);

        	it.begin();
			while (it.hasNext()) {
				Sentence sentence = it.nextSentence();
				// Null sentences are reported on standard output and skipped rather than stopping
				// the run.
				if (sentence == null) {
					System.out.println("null sentence!");
        			continue;
        		}				
				
        		for (int i = 0; i < sentence.size(); i++) {

        			Token token = sentence.getToken(i);

        			// Blank token strings are not added as words, but the token's tags are still
        			// registered.
        			if (!bWords) {
        				//token
        				if (!token.getStr().trim().equals(""))
        					compactCorpus.addWord(token.getStr(), true);
        				//token tag
        				for (AnalProb analProb : token.getAnals()) {
        					compactCorpus.addTag(analProb.getAnal().getTag().getBitmask());
        		        }
        			}
        			else {
        				//token analyses
        				for (AnalProb analProb : token.getAnals()) {
    		        	    addAnalWords(analProb.getAnal(), compactCorpus);
    		            }        				
        			}
        		}
        	}
        	
        	//update compact corpus data, adding END_OF_SENTENCE info
        	if (bWords)
        		for (int i = 1; i < 31; i++) {
        			// Adds words #EndOfSentence#1 to #EndOfSentence#30 and tags -1 to -30, one of
        			// each per pass.
        			compactCorpus.addWord(renretra.corpus.Defs.EOS_STR + i, true);
                	compactCorpus.addTag(-i);
        		}
        	
			((CompactCorpusData)compactCorpus).toFile(
					new PrintStream(new FileOutputStream(new File(args[1])), false, "UTF-8"), true);
		}
		catch (Exception e) {
			e.printStackTrace(Logger.getLogger());
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Registers an analysis's pieces in the order prefixes, base word, suffix. A blank string is
	 * not added as a word, but its tag is always added, so the word and tag counts may differ. The
	 * base tag is the baseform bitmask ANDed with Bitmask.MODEL_MASK, which keeps only the bits
	 * inside that mask.
	 */
	public static void addAnalWords(Anal anal, CompactCorpusDataInterface compactCorpus) {
		
        // add all anal prefixes words
        if (anal.hasPrefix()) {
            for (AffixInterface prefix : anal.getPrefixes()) {
            	if (!prefix.getStr().trim().equals(""))
            		compactCorpus.addWord(prefix.getStr(), true);
            	compactCorpus.addTag(prefix.getBitmask());
            }
        }

        String word = anal.getWordStr();
    	if (!word.trim().equals(""))
    		compactCorpus.addWord(word, true);
        compactCorpus.addTag(anal.getTag().getBaseformBitmask() & Bitmask.MODEL_MASK);

        // add suffix word
        if (anal.hasSuffix()) {
        	if (!anal.getSuffix().getStr().trim().equals(""))
        		compactCorpus.addWord(anal.getSuffix().getStr(), true);
            compactCorpus.addTag(anal.getSuffix().getBitmask());
        }
            
	}
}
