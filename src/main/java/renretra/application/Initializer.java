/*
 * Builds the tagger's model files from a tagged corpus. It first parses the corpus into
 * SWCorpusData, writes the compact token and word data, then writes the similar-words map and
 * reads it back into a TokenTagsDistributor. With the in-memory corpus dropped, it reloads each
 * compact file and trains a ProbModel3 on emissions extracted again from the corpus directory: a
 * words model saved with suffix ".w" and a tokens model saved with ".t". Each step reads files
 * that an earlier step closed, so the order of the closes and reloads matters.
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
import renretra.parser.XMLParser;
import renretra.parser.corpus.CorpusBasedTaggedXMLParser;
import renretra.parser.corpus.SentenceParser;
import renretra.parser.corpus.prob.CompactCorpusBasedTaggedXMLSentenceParser;
import renretra.prob.ProbModel;
import renretra.prob.ProbModel3;
import renretra.sw.SWCorpusData;
import renretra.sw.SWCorpusData2;
import renretra.sw.SimilarWordsMap;
import renretra.sw.TokenTagsDistributor;
import renretra.util.Logger;
import renretra.util.MyBufferedReader;

//this class performs all initialization operations on the starting point of the RENRETRA system
class Initializer
{
	public static void main(String[] args)
	{
		//check for args validity
		if(args.length != 6)
		{
			System.err.println("Usage: java renretra.application.Initializer <indirname> <logfilename> <out corpus data name> <out similar words db> <out prob data file> <out compact corpus file>");
			System.exit(0);
		}

		try
		{
			// The logger is set up first, so that later steps and the error handler can write to
			// it.
			Logger.initLogger(args[1]);

			//prepare several PrintStreams - outCorpusData is not used
			PrintStream outCorpusData = new PrintStream(new FileOutputStream(args[2]), false, "UTF-8");
			PrintStream swmap = new PrintStream(new FileOutputStream(args[3]), false, "UTF-8");
			// The probability model files use the platform default encoding, unlike the compact
			// data and map files, which are written in UTF-8.
			PrintStream outProbmodelFile23 = new PrintStream(new FileOutputStream(args[4]+".t"));
			PrintStream outProbmodelFile33 = new PrintStream(new FileOutputStream(args[4]+".w"));
			PrintStream outCompactCorpusDataFile1 = new PrintStream(new FileOutputStream(new File(args[5])), false, "UTF-8");
			PrintStream outCompactCorpusDataFile2 = new PrintStream(new FileOutputStream(new File(args[5]+"_t")), false, "UTF-8");

			ProbModel probModel;
			//parse the tagged corpus to get all required data
			boolean bDefaultUnknownMode = true;
			boolean bFullSecondOrderMode = true;
			boolean bResetAnals = false; //whether the morph analyses in the corpus should be reset and recreated
			boolean bSecondOrderSWMap = false;//whether to use SWCorpusData2 instead of SWCorpusData
			boolean bInitialConditions = true;//whether to calculate initial conditions and states distribution vector

			//choose a SWCorpusData class
			SWCorpusData corpusData = (bSecondOrderSWMap ? new SWCorpusData2() : new SWCorpusData());
			XMLParser parser = new CorpusBasedTaggedXMLParser(bDefaultUnknownMode, corpusData, bResetAnals, bSecondOrderSWMap);
			//parse the corpus location passed to this method
			parser.parse(new File(args[0]));
			//output the compact data in two files (one for tokens, one for words)
			corpusData.printCompactData(outCompactCorpusDataFile2, true, false);
			// Closing flushes the file, which must be complete before it is reloaded further down.
			outCompactCorpusDataFile2.close();
			corpusData.printCompactData(outCompactCorpusDataFile1, false, false);
			outCompactCorpusDataFile1.close();
			//construct the similar words map and save it
			corpusData.generateSimilarWordsMap(swmap);
			// The map is closed before it is read back from args[3] on the next lines; otherwise
			// the reader could see an incomplete file.
			swmap.close();

			//prepare the distributor of tags to words according to similar words found by the similar words map constructor
			TokenTagsDistributor distributor = new TokenTagsDistributor(new SimilarWordsMap(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[3]), "UTF-8"))));
			// Runs while corpusData still holds the parsed tokens, since corpusData is released
			// right after.
			distributor.approximateDistribution(corpusData._tokens);

			outCorpusData.close();
			corpusData = null;
			Runtime.getRuntime().gc(); //force Garbage Collection to free unused memory

			//create the words probability model
			CompactCorpusDataInterface compactCorpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[5]), "UTF-8")));
			Logger.logln("Compact words corpus data was loaded");
			
			// The compact data loaded just above comes from the plain args[5] file, which holds
			// the word data. The third argument is true here and false for the tokens parser
			// below, and the distributor is passed only when initial conditions are computed.
			SentenceParser sentenceParser = new CompactCorpusBasedTaggedXMLSentenceParser(bDefaultUnknownMode, compactCorpusData, true, null, (bInitialConditions ? distributor : null), false, bResetAnals, false);
			Logger.logln("words sentence parser was generated");

			FileBasedEmissionsExtractor emissionsExtractor = new FileBasedEmissionsExtractor(new File(args[0]), new WordsChannelsGenerator(compactCorpusData, false, false), sentenceParser);
			Logger.logln("words emission extractor was generated");
			
			// Built with the value 3 where the tokens model below uses 2, and written to the ".w"
			// file.
			probModel = new ProbModel3(compactCorpusData, 3, compactCorpusData.getWordsSize(), false, emissionsExtractor, bFullSecondOrderMode, bInitialConditions);
			probModel.printTransitionsStat("\n\nWords Model\n==============");
			probModel.toFile(outProbmodelFile33, true);
			outProbmodelFile33.close();
			probModel = null;
			Runtime.getRuntime().gc(); //force Garbage Collection to free unused memory

			// The "_t" file written earlier holds the token compact data.
			compactCorpusData = new CompactCorpusData(new MyBufferedReader(new InputStreamReader(new FileInputStream(args[5]+"_t"), "UTF-8")));
			Logger.logln("Compact tokens corpus data was loaded");

			sentenceParser = new CompactCorpusBasedTaggedXMLSentenceParser(bDefaultUnknownMode, compactCorpusData, false, null, (bInitialConditions ? distributor : null), false, bResetAnals, false);
			Logger.logln("tokens sentence parser was generated");

			emissionsExtractor = new FileBasedEmissionsExtractor(new File(args[0]), new TokensChannelsGenerator(), sentenceParser);
			Logger.logln("tokens emission extractor was generated");

			// Written to the ".t" file, and built with the same flags as the words model.
			probModel = new ProbModel3(compactCorpusData, 2, compactCorpusData.getWordsSize(), false, emissionsExtractor, bFullSecondOrderMode, bInitialConditions);
			probModel.printTransitionsStat("\n\nTokens Model\n===================");
			probModel.toFile(outProbmodelFile23, true);
			outProbmodelFile23.close();
			Logger.logln("Finish tokens model");
			probModel = null;
			Logger.logln("tokens model was set to null");
		}
		catch(Exception e)
		{
			// Any failure is logged both to the log file and to stderr, and the process exits with
			// status 1; a wrong argument count exits with status 0 instead.
			e.printStackTrace(Logger.getLogger());
			e.printStackTrace();
			System.exit(1);
		}
	}
}
