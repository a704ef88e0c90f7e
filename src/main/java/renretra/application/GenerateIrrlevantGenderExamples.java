/*
 * Reads a corpus directory as CP1255 and writes one analysis per original token string, chosen
 * among analyses that have neither a prefix nor a suffix. The TreeMap keeps words sorted, and each
 * word goes out as "word analysis" on its own UTF-8 line.
 */
package renretra.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import renretra.corpus.Anal;
import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.EasySentenceParser;
import renretra.parser.corpus.FileBasedSentenceExtractor;

class GenerateIrrlevantGenderExamples {

	public static void main(String[] args) throws Exception {

		if (args.length != 2) {
			System.err.println("Usage: java renretra.application.GenerateIrrlevantGenderExamples <unresolved compact corpus directory> <out wordsfile>");
			System.exit(0);
		}

		Map<String, Anal> data = new TreeMap<>();

		FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), new EasySentenceParser("CP1255",true), false);
		Sentence sentence;
		Token token;
		Anal anal;

		sentenceExtractor.begin();
		while (sentenceExtractor.hasNext()) {
			sentence = sentenceExtractor.next();
			for (int i=0;i<sentence.size();i++) {
				token = sentence.getToken(i);
				for (AnalProb analProb : token.getAnals()) {
					anal = analProb.getAnal();
					if (!anal.hasPrefix() && !anal.hasSuffix()) {
						// put overwrites, so the last bare analysis seen for a word wins across
						// its analyses and recurrences; words with no bare analysis are never
						// written.
						data.put(token.getOrigStr(), anal);
					}
				}
			}
		}

		// Output is UTF-8 even though the input is read as CP1255.
		PrintStream out = new PrintStream(new FileOutputStream(args[1]),false,"UTF-8");

		for (Map.Entry<String, Anal> entry : data.entrySet()) {
			out.print(entry.getKey());
			out.print(" ");
			out.println(entry.getValue());
		}
	}
	
}
