/*
 * Loads compact corpus data and parses the corpus directory with a
 * CompactCorpusBasedTaggedXMLSentenceParser. Each token with a participle base-form POS among its
 * analyses is recorded with the other base-form POS tags it could take. The log then receives the
 * number of such word types, the number of such token instances, and each word's count of
 * alternative tags.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import renretra.corpus.AnalProb;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.Tag;
import renretra.corpus.Token;
import renretra.parser.corpus.FileBasedSentenceExtractor;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Bitmask;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class GenerateParticiples {
	/**
	 * Surface string to the non-participle POS tags seen on its first stored occurrence; only
	 * words with a participle reading are kept.
	 */
	public static Map<String, Set<Tag>> _data = new TreeMap<String, Set<Tag>>();

	public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("Usage: java -Xmx4G renretra.application.GenerateParticiples <corpus directory> <compact curpusdata file> <log>");
            System.exit(0);
        }
        
		Logger.initLogger(args[2]);

		CompactCorpusDataInterface corpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")));
		FileBasedSentenceExtractor sentenceExtractor = new FileBasedSentenceExtractor(new File(args[0]), new CompactCorpusBasedTaggedXMLSentenceParser(false, corpusData, false, null, null, false, false, false));
		
		Sentence sentence = null;
		// Counts token instances, so repeats of a stored word add again.
		int iCount = 0;
		sentenceExtractor.begin();
		while (sentenceExtractor.hasNext()) {
			sentence = sentenceExtractor.next();
			for (int i = 0; i < sentence.size(); i++) {
				if (addParticiple(sentence.getToken(i))) {
					iCount++;
				}
			}
		}

		Logger.logln("\n\n--------------------------- Examples ------------------------\n\n\n");
		Logger.logln("Number of word types: " + _data.size() + ", Number of examples: " + iCount + "\n");
		for (Map.Entry<String, Set<Tag>> datum : _data.entrySet()) {
			// The size is the number of alternative POS tags, 0 when participle was the only
			// reading.
			Logger.logln(datum.getKey() + "\t" + datum.getValue().size());
		}
	}

	/**
	 * Returns true for a stored word without rereading its analyses, so the set reflects only the
	 * first occurrence. A word whose analyses lack a participle is not stored and is rechecked
	 * each time. For example, analyses participle, noun and verb store {noun, verb} and return
	 * true.
	 */
	private static boolean addParticiple(Token token) {
		Set<Tag> posSet = _data.get(token.getStr());
		if (posSet == null) {
			posSet = new TreeSet<Tag>();
			boolean bExist = false;
			for (AnalProb analProb : token.getAnals()) {
				long pos = analProb.getAnal().getTag().getBitmask() & Bitmask.BASEFORM_POS;
				if (pos == Bitmask.BASEFORM_POS_PARTICIPLE) {
					bExist = true; 
				} else {
					posSet.add(new Tag(pos));
				}
			}
			if (bExist) {
				_data.put(token.getStr(), posSet);
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
}
