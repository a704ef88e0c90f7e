/*
 * Scans a tagged corpus directory sentence by sentence and collects every token whose string
 * contains either of two Hebrew substrings, logging the results grouped by token string. main
 * loads the compact corpus data from the second argument and hands it to the XML sentence parser
 * that the extractor uses. Each match goes through add into the shared static map _data. The log
 * first lists each distinct token with its number of distinct sentences, then prints those
 * sentences under each token.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class GenerateIchpats {

	/**
	 * Keyed by token string; TreeMap and TreeSet keep the output sorted and store a repeated
	 * sentence text only once per word.
	 */
	public static Map<String,Set<String> > _data = new TreeMap<String,Set<String> >();

	public static void main(String[] args) throws Exception {

		if (args.length != 3) {
			System.err.println("Usage: java -Xmx6G renretra.application.GenerateIchpats <corpus directory> <compact curpusdata file> <log>");
			System.exit(0);
		}

		// The logger must be initialized before the first Logger.logln call below.
		Logger.initLogger(args[2]);

		CompactCorpusDataInterface corpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")));

		FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), new CompactCorpusBasedTaggedXMLSentenceParser(false,corpusData, false, null,null, false,false,false));

		Sentence sentence;
		int iCount=0;
		Token token;

		sentenceExtractor.begin();
		while (sentenceExtractor.hasNext()) {
			sentence = sentenceExtractor.next();
			for (int i=0;i<sentence.size();i++) {
				token = sentence.getToken(i);
				if (isIchpati(token)) {
					add(token.getStr(),sentence.toString());
					// iCount counts every matching token, so it can exceed the per-word totals; a
					// sentence holding the same matching token twice adds 2 here but 1 to that
					// word's set.
					iCount++;
				}
			}
		}

		Logger.logln("\n\n--------------------------- Examples ------------------------\n\n\n");
		Logger.logln("Number of word types: " + _data.size() + ", Number of examples: " + iCount+"\n");

		for (Map.Entry<String,Set<String> > datum : _data.entrySet()) {
			Logger.logln(datum.getKey()+"\t"+datum.getValue().size());
		}
		
		Logger.logln("\n\n\n---------------------------------------------------\n\n\n");

		for (Map.Entry<String,Set<String> > datum : _data.entrySet()) {
			Logger.logln("------ " + datum.getKey());
			for (String example : datum.getValue())
				Logger.logln(example);
		}
	}


	private static void add(String word, String example) {

		// Get-or-create: the first example of a word creates its set, and later examples join it.
		Set<String> datum = _data.get(word);
		if (datum == null) {
			datum = new TreeSet<String>();
			_data.put(word,datum);
		}

		datum.add(example);

	}

	private static boolean isIchpati(Token token) {
		// contains rather than equals, so a longer token that has either substring inside it also
		// matches.
		if (token.getStr().contains("אכפת") || token.getStr().contains("איכפת")) {
			return true;
		}
		return false;
	}
}
