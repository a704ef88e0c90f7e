/*
 * Reads a directory of scored tagged XML corpus files and, for each token string, sums the scores
 * of its analyses per tag bitmask and counts how many analyses were added. It then writes one line
 * per token with that count and each tag's share of the token's total score. All state lives in
 * two static maps that add fills and printData reads, so printData only gives full results once
 * the corpus loop has finished.
 */
package renretra.application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import renretra.corpus.AnalProb;
import renretra.corpus.Sentence;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.TaggedScoredXMLSentenceParser;

public class GetTagDistribution {

	/**
	 * Maps each token string to its tag bitmasks, each with the sum of scores seen for that
	 * bitmask.
	 */
	public static Map<String, Map<Long, Double>> _data = new TreeMap<String, Map<Long, Double>>();
	/**
	 * Counts analyses added, not token occurrences: a token with three qualifying analyses in one
	 * sentence adds 3.
	 */
	public static Map<String, Integer> _tokenfreq = new TreeMap<String, Integer>();
	
	public static void main(String[] args) throws UnsupportedEncodingException, FileNotFoundException, SAXException, ParserConfigurationException {
		if (args.length != 2) {
			System.err.println("Usage: java -Xmx4G renretra.application.GetTagDistribution <corpus directory> <out>");
			System.exit(0);
		}
		FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), new TaggedScoredXMLSentenceParser(false, false,false));
		sentenceExtractor.begin();
		while (sentenceExtractor.hasNext()) {
			Sentence sentence = sentenceExtractor.next();
			for (int i = 0; i < sentence.size(); i++) {
				Token token = sentence.getToken(i);
				for (AnalProb analProb : token.getAnals()) {
					// Only scores in (0, 1] are counted, so a token whose analyses all fall
					// outside that range never appears in the output.
					if (analProb.getAnal().getScore() > 0 && analProb.getAnal().getScore() <= 1.0) {
						add(token.getStr(), analProb.getAnal().getTag().getBitmask(), analProb.getAnal().getScore());		
					}
				}
			}
		}
		printData(new PrintStream(new FileOutputStream(args[1]), false, "UTF-8"));
	}
	
	public static void add(String token, long bitmask, double prob) {
		Map<Long, Double> dist = _data.get(token);
		if (dist == null) {
			dist = new TreeMap<Long, Double>();
			_data.put(token, dist);
		}
		Double f = dist.get(bitmask);
		if (f == null) f = 0.0;
		// For example, scores 0.6 and then 0.2 for the same token and bitmask leave 0.8 stored.
		dist.put(bitmask, f + prob);
		incFreq(token);
	}
	
	public static void incFreq(String token) {
		Integer i = _tokenfreq.get(token);
		if (i == null) {
			_tokenfreq.put(token, 1);
		}
		else {
			_tokenfreq.put(token, i+1);
		}
	}
	
	public static void printData(PrintStream out) {
		for (Map.Entry<String, Map<Long, Double>> entry : _data.entrySet()) {
			// Each line holds the token, its analysis count, and then pairs of bitmask and
			// normalized share.
			out.print(entry.getKey() + " " + _tokenfreq.get(entry.getKey()));
			double sum = 0;
			for (Double l : entry.getValue().values()) {
				sum += l;
			}
			// For example, tag A with summed score 0.8 and tag B with 0.2 give a sum of 1.0 and
			// print "A 0.8 B 0.2"; the sum is positive because only positive scores are ever
			// added.
			for (Map.Entry<Long, Double> dist : entry.getValue().entrySet()) {
				if (dist.getValue() > 0) {
					out.print(" " + dist.getKey() + " " + dist.getValue()/sum);
				}
			}
			out.println();
		}
	}
}
