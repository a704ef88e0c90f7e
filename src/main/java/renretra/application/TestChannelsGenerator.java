/*
 * Measures how ambiguous a test corpus is under a chosen channel model. main reads compact corpus
 * data, a morphological analyzer dictionary and a mode. test then parses each sentence with that
 * analyzer, generates its channels, and sums the channels' path weights and the sentences' token
 * counts. Dumping each sentence's channels is optional, but the totals and per-sentence averages
 * are always written to the output file.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.channels.Channels;
import renretra.channels.ChannelsGenerator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.corpus.Sentence;
import renretra.corpus.morph.CompactCorpusBasedSegalMorphAnalyzer;
import renretra.corpus.morph.MorphAnalyzerInterface;
import renretra.parser.corpus.morph.XMLSentenceParser;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

class TestChannelsGenerator {

	PrintStream _out;
	CompactCorpusDataInterface _corpusData;
	/**
	 * Selects the channel generator in test, and main admits only the values 1 to 4.
	 */
	int _iModelMode;

	TestChannelsGenerator(PrintStream out, CompactCorpusDataInterface corpusData, int iModelMode) {
		_out = out;
		_corpusData = corpusData;
		_iModelMode = iModelMode;
	}

	public void test(File test, MorphAnalyzerInterface ma, boolean bOut, boolean bDetailed) {
		Channels emissions = null;
		int iSentenceCount = 0, iPathWeight = 0, iTotalPathWeight = 0, iTotalTokens = 0;
		Sentence sentence = null;
		FileBasedEmissionsExtractor emissionsExtractor = null;

		try {
			ChannelsGenerator channelsGenerator = null;
			// mode 2 - tokens, otherwise words (1 - patterned, 4 - unpatterned)
			if (_iModelMode == 2) {
				channelsGenerator = new TokensChannelsGenerator();
			} else {
				channelsGenerator = new WordsChannelsGenerator(_corpusData, (_iModelMode == 1) ? true : false,
						(_iModelMode == 4) ? true : false);
			}
			// A construction failure ends the process, so the extractor is never null from here
			// on.
			emissionsExtractor = new FileBasedEmissionsExtractor(test, channelsGenerator, new XMLSentenceParser(true, ma));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		emissionsExtractor.begin();
		while (emissionsExtractor.hasNext()) {
			// Progress is printed to standard output before the count is raised, so it shows 0,
			// 1000, 2000 and so on.
			if (iSentenceCount % 1000 == 0) {
				System.out.println(iSentenceCount);
			}
			
			if (bOut) {
				_out.println("Sentence: " + iSentenceCount);
				_out.println("==============");
			}
			
			// The count is raised before parsing, so sentences that come back null or fail to
			// parse still count toward the averages.
			iSentenceCount++;
			try {
				sentence = emissionsExtractor.nextSentence();
				if (sentence == null)
					continue;
				emissions = emissionsExtractor.next(sentence);
				iPathWeight = 0;
			} catch (Exception e) {
				Logger.logln(e.toString());
				e.printStackTrace();
				continue;
			}

			for (int i = 0; i < emissions.size(); i++) {
				// A sentence's path weight is the sum over its channels: three channels with
				// weights 2, 1 and 4 give 7.
				iPathWeight += emissions.get(i).getPathWeight();
				if (bOut) {
					_out.println("Time: " + i);
					_out.println("----------");
					if (bDetailed)
						_out.println(emissions.get(i).toString4(_corpusData));
					else
						_out.println(emissions.get(i));
				}
			}
			iTotalPathWeight += iPathWeight;
			iTotalTokens += sentence.size();
			if (bOut)
				_out.println("Path weight of " + emissions.size() + " channels: " + iPathWeight + " (average of " + ((double)iPathWeight) / emissions.size() + " path weight per channel)");
		}
		if (bOut)
			_out.println(System.getProperty("line.separator") + System.getProperty("line.separator") + System.getProperty("line.separator"));
		_out.println("Total number of tokens instances of " + iSentenceCount + " sentences: " + iTotalTokens
				                       + " (average of " + ((double)iTotalTokens) / iSentenceCount + " tokens per sentence)");
		_out.println("Total path weight of " + iSentenceCount + " sentences: " + iTotalPathWeight
				+ " (average of " + ((double)iTotalPathWeight) / iSentenceCount + " path weight per sentence)");
	}

	public static void main(String[] args) {
		if (args.length != 7) {
			System.err.println("Usage: java renretra.application.TestChannelsGenerator <in compact curpus file> <in test files directory> <logfilename> <out file> <dictionary's directory> <output channels:  1 - yes, 2- no> <mode: 1 - patterned words, 2 - tokens, 3 - words>");
			System.exit(0);
		}
		MyBufferedReader corpus = null;
		File test = null;
		PrintStream out = null;
		boolean bOut = false;
		
		// Any value other than 1 in the sixth argument leaves the channel dumps off.
		if (Integer.parseInt(args[5]) == 1)
			bOut = true;
		
		try {
			
			corpus = new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8"));
			test = new File(args[1]);
			Logger.initLogger(args[2]);
			out = new PrintStream(new FileOutputStream(args[3]));
			
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		CompactCorpusDataInterface corpusData = null;
		try {
			corpusData = new CompactCorpusData(corpus);
		} catch(Exception e) {
			System.err.println("File: " + args[0] + " - " + e);
			System.exit(1);
		}
		int iModelMode = Integer.parseInt(args[6]);
		// A mode outside 1 to 4 stops the program before any analysis is done.
		if (iModelMode != 2 &&
			iModelMode != 3 &&
			iModelMode != 1 &&
			iModelMode != 4) {
			
			System.out.println("Wrong model mode: " + iModelMode);
			System.exit(1);
			
		}
		try {
			// The analyzer's last flag is set only in tokens mode, the same mode for which test
			// builds a tokens channels generator.
			MorphAnalyzerInterface morphAnalyzer = new CompactCorpusBasedSegalMorphAnalyzer(args[4], corpusData, (iModelMode == 2) ? true : false);
			TestChannelsGenerator testChannelsGenerator = new TestChannelsGenerator(out, corpusData, iModelMode);
			// Detailed output is always chosen, so any channels that are dumped are rendered
			// against the corpus data.
			testChannelsGenerator.test(test, morphAnalyzer, bOut,  true);
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			
		}
	}
}
