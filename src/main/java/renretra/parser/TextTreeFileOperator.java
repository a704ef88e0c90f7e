/*
 * Walks a file or a directory tree (depth first, in name order) and hands each file with the
 * given extension (e.g. "ann" selects *.ann) to a FileOperator.
 */
package renretra.parser;

import java.io.File;

import renretra.util.Logger;

public class TextTreeFileOperator {
	protected String _ext;

	public TextTreeFileOperator(String ext) {
		_ext = ext;
	}

	public void traverse(File dirOrFile, FileOperator op) throws Exception {
		for (File file : FileTree.files(dirOrFile))
			if (file.getName().endsWith("." + _ext)) {
				Logger.logln("Processing file: " + file.getPath());
				op.apply(file);
			}
	}
}
