/*
 * An operation applied to each token a TreeTokenOperator reads: getPrintStream gives the stream
 * the tokens of a file are written to (null when the operator writes nothing), apply handles one
 * token.
 */
package renretra.parser;

import java.io.File;
import java.io.PrintStream;

public interface TokenOperator {

	public PrintStream getPrintStream(File infile);

	public void apply(String token, PrintStream out);

}
