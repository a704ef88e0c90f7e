/*
 * Parses a directory of tagged XML corpus files into SWCorpusData and writes the result twice,
 * once in full and once in compact form. Any exception is logged and printed, and the run ends
 * with status 1.
 */
package renretra.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import renretra.parser.XMLParser;
import renretra.parser.corpus.CorpusBasedTaggedXMLParser;
import renretra.sw.SWCorpusData;
import renretra.util.Logger;

/**
 * 
 * create corpus data file.
 * 
 */
class EasyFullCorpusInitializer {

	public static void main(String[] args) {

		if (args.length != 3) {
			System.err.println("Usage: java renretra.application.EasyFullCorpusInitializer " + 
			"<indirname> <logfilename> <out corpus data name>");
			System.exit(0);
		}

		try {
			Logger.initLogger(args[1]);

			SWCorpusData corpusData = new SWCorpusData();
			           
			XMLParser parser = new CorpusBasedTaggedXMLParser(true, corpusData, false, false);
			
			parser.parse(new File(args[0]));
			
			corpusData.toFile(new PrintStream(new FileOutputStream(args[2]), false, "UTF-8"));
			// The compact form goes to the output name with "-compact" appended, e.g. data.txt
			// gives data.txt-compact.
			corpusData.printCompactData(new PrintStream(new FileOutputStream(args[2] + "-compact"), false, "UTF-8"), false, false);
		}
		catch (Exception e) {
			e.printStackTrace(Logger.getLogger());
			e.printStackTrace();
			System.exit(1);
		}
	}
}
