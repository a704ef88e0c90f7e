/*
 * Measures how well SimpleAnalyzer covers a POS-tagged corpus. Each tagged sentence's text is
 * re-analyzed and the two token sequences are aligned by position. Two counts are kept: tokens
 * that get no analysis, and tokens whose analyses all miss the corpus-selected tag. Totals and
 * percentages go to standard output, while mismatches go to the log.
 */
package renretra.application;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.TaggedScoredXMLSentenceParser;
import renretra.parser.corpus.TaggedXMLSentenceParser;
import renretra.util.Logger;

/**
 * Count unknowns in POS tagged corpus
 */
public class CountUnknownsInTaggedCorpus {
	
	public static Set<String> resolvedUnknowns = new HashSet<String>();

	/**
	 * Expects exactly one argument, the corpus directory; any other count prints the usage text
	 * and exits with status 0.
	 */
	public static void main(String[] args) throws Exception {

		if (args.length != 1) {
			System.err.println("Usage: java renretra.application.CountUnknownsInTaggedCorpus <in dir>");
 			System.exit(0);
		}
		
		Logger.initLogger("tmp.log");

		// analyzer
		SimpleAnalyzer analyzer = new SimpleAnalyzer();
		
		SentenceParser scoredparser = new TaggedScoredXMLSentenceParser(false, false);
		SentenceParser unscoredparser = new TaggedXMLSentenceParser(false);
		
		FileBasedSentenceExtractor sentenceExtractor =
			new FileBasedSentenceExtractor(new File(args[0]), scoredparser);
		
		int iTokens = 0;
		int iUnknownTokens = 0;
		int iUnknownAnalyses = 0;
		
		sentenceExtractor.begin();
		
		while (sentenceExtractor.hasNext()) {
			
			Sentence taggedsentence = sentenceExtractor.next();
			Sentence analyzedsentence = new Sentence();
			
			// The analyzer returns a sequence of sentences for the text; their tokens are
			// concatenated into one sentence so positions can be compared with the tagged
			// sentence.
			for(Sentence s : analyzer.getAnalyzedSentences(taggedsentence.toString(Sentence.OutputData.TEXT), unscoredparser)) {
				for(int i = 0; i < s.size(); i++) {
					analyzedsentence.addToken(s.getToken(i), false);
				}
			}

			// A length mismatch skips the whole sentence, so none of its tokens enter any counter.
			if (taggedsentence.size() != analyzedsentence.size()) {
				Logger.logln("ERROR: number of tokens is not equal! tagged " + taggedsentence.toString(Sentence.OutputData.TEXT) +
						", analyzed: " + analyzedsentence.toString(Sentence.OutputData.TEXT));
				continue;
			}
			
			for(int i = 0; i < taggedsentence.size(); i++) {
				Token taggedtoken = taggedsentence.getToken(i);
				Token analyzedtoken = analyzedsentence.getToken(i);

				// Equal lengths but a differing token string stop the program at once with status
				// 0, and the counts so far are never printed.
				if (!taggedtoken.getOrigStr().equals(analyzedtoken.getOrigStr())) {
					Logger.logln("ERROR: token string is not equal: tagged " +
							taggedtoken.getOrigStr() + ", analyzed: " + analyzedtoken.getOrigStr());
					System.exit(0);
				}
				
				if (analyzedtoken.hasAnals()) {
					Anal taggedAnal = taggedtoken.getSelectedAnal();
					// A token with no selected analysis also skips the iTokens increment, so it is
					// left out of both numerator and denominator.
					if (taggedAnal == null) continue;
					boolean matched = false;
					for(AnalProb analProb : analyzedtoken.getAnals()) {
						// An analysis matches when its tag bitmask equals that of the selected
						// analysis; one match among all alternatives is enough.
						if (analProb.getAnal().getTag().getBitmask() == taggedAnal.getTag().getBitmask()) {
							matched = true;
						}
					}
					if (!matched) iUnknownAnalyses++;
				} else iUnknownTokens++;
				iTokens++;
			}
		}
		
		System.out.println("Number of token instances " + iTokens);
		// Percentages use iTokens as the denominator, e.g. 10 unknown out of 200 counted tokens
		// prints 5.0%; with zero counted tokens the double division prints NaN.
		System.out.println("Number of unknown tokens " + iUnknownTokens +  ", " + ((double)iUnknownTokens/iTokens*100.0) + "%");

		System.out.println("Number of unknown analyses " + iUnknownAnalyses +  ", " + ((double)iUnknownAnalyses/iTokens*100.0) + "%");
	}
}
