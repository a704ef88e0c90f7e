/*
 * Builds an initial probability model from a parsed corpus directory and writes it to a file. The
 * compact corpus data is loaded first and shared by the sentence parser, the words channel
 * generator and the model. FileBasedEmissionsExtractor then feeds parsed sentences from the input
 * directory through the chosen channel generator into ProbModel3 or ProbModel33. Any exception is
 * printed to the log and to standard error, and the run exits with status 1.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedScoredXMLSentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.prob.ProbModel;
import renretra.prob.ProbModel3;
import renretra.prob.ProbModel33;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * 
 * create prob model file with initial conditions (for dump tagger).
 * the dump model is generated either for tokens or for words, with direct or revers order of
 * den and num histories in the emission matrix. 
 * The generated probModel is written to a file.
 * 
 */
class DumpProbModelInitializer {

	public static void main(String[] args) {

		if (args.length != 10) {
			System.err.println("Usage: java renretra.application.CorpusInitializer " + 
					"<indirname> <logfilename> <compact corpus data> <similar words> <out prob data file> <initial condition? 0 - no, 1 - true> <model based: 2 - tokens, 3 -words> <model type: 3 - regular, 33 -oposite> <extractor order den> <extractor order num>");
			System.exit(0);
		}

		try {

			Logger.initLogger(args[1]);

			boolean bDefaultUnknownMode = true;
			boolean bFullSecondOrderMode = true;
			boolean bResetAnals = false;

			// Any nonzero value selects the scored parser and is also passed on to the model
			// constructor.
			boolean bInitialConditions = Integer.parseInt(args[5]) != 0;

			// Only 2 selects tokens and only 3 selects ProbModel3; any other value falls to words
			// or ProbModel33, e.g. arguments 1 4 5 give scored parsing over words with
			// ProbModel33.
			boolean bTokens = Integer.parseInt(args[6]) == 2;
			boolean bRegular = Integer.parseInt(args[7]) == 3;

			TokenTagsDistributor distributor = null;

			CompactCorpusDataInterface compactCorpusData =
				new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[2]), "UTF-8")));
			// Both parsers receive !bTokens, so their word handling follows the same switch as the
			// channel generator.
			SentenceParser sentenceParser = bInitialConditions ?
					new CompactCorpusBasedTaggedScoredXMLSentenceParser(
							bDefaultUnknownMode, compactCorpusData, !bTokens, null, distributor, false, bResetAnals) :
					new CompactCorpusBasedTaggedXMLSentenceParser(
							bDefaultUnknownMode, compactCorpusData, !bTokens, null, distributor, false, bResetAnals, false);
			// The last two integers are the den and num history orders for the emission matrix.
			FileBasedEmissionsExtractor emissionsExtractor =
				new FileBasedEmissionsExtractor(new File(args[0]), //indir
													bTokens ? new TokensChannelsGenerator() : new WordsChannelsGenerator(compactCorpusData, false, false),
													sentenceParser,
													Integer.parseInt(args[8]),//den
													Integer.parseInt(args[9]));//num

			// channel: 2 - tokens, 3 - words
			ProbModel probModel =
				bRegular ?
				new ProbModel3(compactCorpusData,
								(bTokens ? 2 : 3), compactCorpusData.getWordsSize(),
								false, emissionsExtractor, bFullSecondOrderMode, bInitialConditions) :
				new ProbModel33(compactCorpusData,
								(bTokens ? 2 : 3), compactCorpusData.getWordsSize(),
								false, emissionsExtractor, bFullSecondOrderMode, bInitialConditions);

			probModel.printTransitionsStat("\n\nProb Model\n==============");
			// The model is written to args[4] through a PrintStream that uses the platform default
			// charset.
			probModel.toFile(new PrintStream(new FileOutputStream(args[4])), true);
		}
		catch (Exception e) {
			e.printStackTrace(Logger.getLogger());
			e.printStackTrace();
			System.exit(1);
		}
	}
}
