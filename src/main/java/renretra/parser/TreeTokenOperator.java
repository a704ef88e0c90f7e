/*
 * Walks a file or a whole directory tree (depth first, in name order) and hands the tokens of
 * every file to a TokenOperator. bLines: each line is one token, instead of each white-space
 * separated string.
 */
package renretra.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public abstract class TreeTokenOperator {

	public void traverse(File dirOrFile, TokenOperator op, String encoding, boolean bLines) throws FileNotFoundException, UnsupportedEncodingException {
		for (File file : FileTree.files(dirOrFile))
			apply(file, op, encoding, bLines);
	}

	/**
	 * Hands the tokens of one file to the operator.
	 */
	protected abstract void apply(File file, TokenOperator op, String encoding, boolean bLines) throws FileNotFoundException, UnsupportedEncodingException;
}
