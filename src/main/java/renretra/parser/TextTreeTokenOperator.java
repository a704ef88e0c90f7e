/*
 * A TreeTokenOperator over plain text files, read in the given encoding. Each token is written to
 * the operator's stream for its file, which is closed after the file.
 */
package renretra.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;

public class TextTreeTokenOperator extends TreeTokenOperator {

	protected void apply(File file, TokenOperator op, String encoding, boolean bLines) throws FileNotFoundException, UnsupportedEncodingException {
		PrintStream out = op.getPrintStream(file);
		Scanner scanner = new Scanner(new InputStreamReader(new FileInputStream(file), encoding));
		if (bLines)
			scanner.useDelimiter("\r?\n");
		while (scanner.hasNext())
			op.apply(scanner.next(), out);
		scanner.close();
		if (out != null)
			out.close();
	}
}
