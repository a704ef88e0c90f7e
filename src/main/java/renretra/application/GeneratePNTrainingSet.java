/*
 * Command-line entry that opens the log named by the second argument. It then walks the input file
 * or directory with a TextTreeFileOperator built for "ann", passing a PNExtractor that writes
 * UTF-8 to the third argument. Any exception is printed and logged rather than rethrown.
 */
package renretra.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import renretra.parser.TextTreeFileOperator;
import renretra.util.Logger;

class GeneratePNTrainingSet {
	public static void main(String[] args) {
		if (args.length != 3) {
	        System.err.println("Usage: java renretra.application.GeneratePNTrainingSet <in directory/file> <log> <outfile>");
	        System.exit(0);
	    }

		try {
			Logger.initLogger(args[1]);
			TextTreeFileOperator textTreeFileOperator = new TextTreeFileOperator("ann");
			textTreeFileOperator.traverse(new File(args[0]), new PNExtractor(new PrintStream(new FileOutputStream(args[2]), false, "UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logln(e.toString());
		}
	}
}
