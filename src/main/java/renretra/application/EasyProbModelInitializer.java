/*
 * Creates a probability model in two passes over two corpus directories and writes it to a file.
 * The first pass parses the non-uk-resolved directory args[4] and feeds it to the ProbModel3
 * constructor. The second pass reloads the compact corpus data from args[2], builds a new channel
 * generator and parser, and runs initBTransitions over the uk-resolved directory args[0]. The
 * model is then written to args[3], and if the reloaded corpus data changed, it is saved beside
 * the original with a .modified suffix.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.channels.ChannelsGenerator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedEasySentenceParser;
import renretra.prob.ProbModel;
import renretra.prob.ProbModel3;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * 
 * create probillistic model file.
 * the model is generated either for tokens or for words.
 * The generated probModel is written to a file.
 * 
 */
class EasyProbModelInitializer {

	public static void main(String[] args) {

		// Options are positional: with ten arguments, args[5] to args[9] must read -heb, -words,
		// -synt, -unif and -pos in that order to switch each on.
		if (args.length != 5 && args.length != 10) {
			System.err.println("Usage: java renretra.application.EasyProbModelInitializer " + 
				"<in uk-resolved compact corpus dir> <logfilename> <compact corpus data> <out prob data file> <in non-uk-resolved compact corpus dir> [-heb -words -synt -unif -pos]");
			System.exit(0);
		}

		try {
			Logger.initLogger(args[1]);
			
			boolean bFullSecondOrderMode = false;
			           
			boolean bHeb = args.length == 10 && args[5].equals("-heb");
			boolean bWords = args.length == 10 && args[6].equals("-words");
			boolean bSyntagmatic = args.length == 10 && args[7].equals("-synt");//syntagmatic or paradigmatic?
			boolean bUnif = args.length == 10 && args[8].equals("-unif");
			boolean bPosOnly = args.length == 10 && args[9].equals("-pos");

			boolean bTagged = false;
			boolean bReset = true;

			// channel: 3 - words, 2 - tokens
			int mode = (bWords ? 3 : 2);
			
			int ordernum = 1, orderden = 1;
			
			CompactCorpusDataInterface compactCorpusData =
				new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[2]), "UTF-8")));
			 
			ChannelsGenerator channelsGenerator = bWords ? new WordsChannelsGenerator(compactCorpusData) : new TokensChannelsGenerator();
			
			SentenceParser sentenceParser =
    			new CompactCorpusBasedEasySentenceParser(compactCorpusData, bHeb ? "CP1255" : null, bHeb, true, bUnif, bPosOnly, !bWords, false, false, true);
    		
    		FileBasedEmissionsExtractor emissionsExtractor =
    			new FileBasedEmissionsExtractor(new File(args[4]), channelsGenerator, sentenceParser, false, ordernum, orderden);
			
			ProbModel probModel =
				new ProbModel3(compactCorpusData,
								mode, compactCorpusData.getWordsSize(),
								false, emissionsExtractor, bFullSecondOrderMode, bSyntagmatic,  bTagged, bReset, false);
			
			// A fresh copy is loaded rather than reusing the first object, so isChanged later
			// reports only changes made during the second pass.
			compactCorpusData =
				new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[2]), "UTF-8")));
			 
			channelsGenerator = bWords ? new WordsChannelsGenerator(compactCorpusData) : new TokensChannelsGenerator();
    		// This parser uses the shorter constructor and passes false where the first-pass
    		// parser passed true in the fourth position.
    		sentenceParser =
    			new CompactCorpusBasedEasySentenceParser(compactCorpusData, bHeb ? "CP1255" : null, bHeb, false, bUnif, bPosOnly, !bWords);
    		
    		emissionsExtractor =
    			new FileBasedEmissionsExtractor(new File(args[0]), channelsGenerator, sentenceParser, false, ordernum, orderden);
			
			probModel.getProbData().initBTransitions(emissionsExtractor, compactCorpusData);
			
			probModel.printTransitionsStat("\n\nProb Model\n==============");
			// The model file uses the platform default charset, unlike the UTF-8 corpus data.
			probModel.toFile(new PrintStream(new FileOutputStream(args[3])), true);
			
			//write changed compact corpus data
			if (compactCorpusData.isChanged()) {
				String filename = args[2] + ".modified";
				System.out.println("Compact corpus data has changed, writing new data to file: " + filename);
				compactCorpusData.toFile(new PrintStream(new FileOutputStream(filename), false, "UTF-8"));
			}
		}
		catch (Exception e) {
			e.printStackTrace(Logger.getLogger());
			e.printStackTrace();
			System.exit(1);
		}
	}
}
