/*
 * Logs the word channels of every sentence in a tagged corpus directory. It loads compact corpus
 * data from the second argument and builds a words channels generator and a tagged XML sentence
 * parser over that data. It then walks the directory with a file-based emissions extractor and
 * logs each sentence's channels, rendered against the corpus data.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import renretra.channels.Channels;
import renretra.channels.ChannelsGenerator;
import renretra.channels.EmissionsIterator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

public class TestChannels {

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("Usage: java -Xmx4G renretra.application.TestChannels <corpus directory> <compact curpusdata file> <log>");
			System.exit(0);
		}
		Logger.initLogger(args[2]);
		CompactCorpusDataInterface corpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[1]), "UTF-8")));
		ChannelsGenerator channelsGenerator = new WordsChannelsGenerator(corpusData, false, false);
		SentenceParser sentenceParser = new CompactCorpusBasedTaggedXMLSentenceParser(false, corpusData, true, null, null, false, false, false);
		EmissionsIterator it = new FileBasedEmissionsExtractor(new File(args[0]), channelsGenerator, sentenceParser);
		
		// begin must run before hasNext and next are used.
		it.begin();
		while(it.hasNext()) {
			Channels emissions = it.next();
			Logger.logln(emissions.toString4(corpusData));
		}
	}
}
