/*
 * Parses every sentence of a tagged corpus directory and writes the text form of each, one per
 * line, to a UTF-8 output file. Sentences are read through a tagged XML parser backed by the
 * compact corpus data file under the tagger home directory. The parser runs inside a file-based
 * emissions extractor that uses a tokens channels generator.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.channels.ChannelsGenerator;
import renretra.channels.EmissionsExtractor;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.util.Dir;
import renretra.util.MyBufferedReader;

class TestExtractor {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: java -Xmx2G renretra.application.GenerateUnknowns2 <text/ann corpus directory> <out>");
			System.exit(0);
		}
		try {
			PrintStream out = new PrintStream(new FileOutputStream(args[1]), false, "UTF-8");
			new SimpleAnalyzer();
			CompactCorpusDataInterface corpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(Dir.TAGGER_HOMEDIR + "/compact_t"), "UTF-8")));
			SentenceParser sp = new CompactCorpusBasedTaggedXMLSentenceParser(false, corpusData, false, null, null, false, false,
					false);
			ChannelsGenerator channelsGenerator = new TokensChannelsGenerator();
			EmissionsExtractor emissionsExtractor = new FileBasedEmissionsExtractor(new File(args[0]), channelsGenerator, sp, 2, 3);
			emissionsExtractor.begin();
			while(emissionsExtractor.hasNext()) {
				// next is never called, so only the sentences are written, not their channels.
				Sentence sentence = emissionsExtractor.nextSentence();
				if (sentence != null)
					out.println(sentence.toString());
			}
		} catch (Exception e) {
			// Any failure, including one while opening the output, ends the run after its trace is
			// printed, with status 1.
			e.printStackTrace();
			System.exit(1);
		}

	}
}
