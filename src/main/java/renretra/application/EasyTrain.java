/*
 * Loads compact corpus data and a seed probability model, trains the model over a directory of
 * corpus files, and writes the trained model out. CompactCorpusBasedEasySentenceParser parses
 * sentences against the loaded corpus data, and a token or words channel generator turns them into
 * emissions. Failures print a stack trace to standard error only and exit with status 1.
 */
package renretra.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;

import renretra.channels.ChannelsGenerator;
import renretra.channels.FileBasedEmissionsExtractor;
import renretra.channels.TokensChannelsGenerator;
import renretra.channels.WordsChannelsGenerator;
import renretra.corpus.CompactCorpusData;
import renretra.corpus.CompactCorpusDataInterface;
import renretra.parser.corpus.prob.CompactCorpusBasedEasySentenceParser;
import renretra.prob.ProbModel;
import renretra.prob.ProbModel3;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

/**
 * Init prob data for a given seed (chunk) data and attract it to a training block
 * (using easy parser)
 * 
 *
 */
class EasyTrain {

	public static void main(String[] args) {

		// With eight arguments, args[5], args[6] and args[7] must read -words, -heb and -pos to
		// switch each on.
		if (args.length != 5 && args.length != 8) {
			System.err.println("Usage: java renretra.application.CompactTrain  <in corpus data file> <in prob data file> " +
					"<corpus directory> <logfilename> <out prob data file> [-words -heb -pos]");
			System.exit(0);
		}

		try {

			Logger.initLogger(args[3]);
	        
			boolean bWords = args.length == 8 && args[5].equals("-words");
			boolean bHeb = args.length == 8 && args[6].equals("-heb");
			boolean bPosOnly = args.length == 8 && args[7].equals("-pos");

			boolean bFullSecondOrder = false;
			
			int ordernum = 1, orderden = 1;

			CompactCorpusDataInterface corpusData =
				new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[0]), "UTF-8")));

			ChannelsGenerator channelsGenerator = bWords ? new WordsChannelsGenerator(corpusData) : new TokensChannelsGenerator();
			
			// The seed model file is read with FileReader, so the platform default charset
			// applies.
			ProbModel probModel =
				new ProbModel3(new MyBufferedReader(new FileReader(args[1])), //prob model file (seed for training) 
									true, false, true, bFullSecondOrder);

			// Training runs one iteration for Hebrew input and ten otherwise, e.g. passing -words
			// -heb -pos gives one; args[4] is passed to train as well as being used for the final
			// write below.
			probModel.train(
					new FileBasedEmissionsExtractor(
							new File(args[2]),//training block dir
							channelsGenerator,
								new CompactCorpusBasedEasySentenceParser(corpusData, bHeb ? "CP1255" : null, bHeb, false, false, bPosOnly, !bWords),
								false,//filter+shrink?
								ordernum,//den order
								orderden),//num order
							0.0,//model smoothing bias (SMOOTHING PARAMETER!!!)
							bHeb ? 1 : 10,//number of iterations
							args[4], 
							corpusData);


			probModel.toFile(new PrintStream(new FileOutputStream(args[4])), true);
		}
		catch(Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

	}
}
