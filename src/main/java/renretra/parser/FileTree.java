/*
 * The files of a file or a directory tree, depth first, in name order: the one walk of the tree
 * readers and operators.
 */
package renretra.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileTree {

	public static List<File> files(File dirOrFile) {
		List<File> ret = new ArrayList<File>();
		add(dirOrFile, ret);
		return ret;
	}

	private static void add(File dirOrFile, List<File> files) {
		if (!dirOrFile.isDirectory()) {
			files.add(dirOrFile);
			return;
		}
		File[] children = dirOrFile.listFiles();
		Arrays.sort(children);
		for (File child : children)
			add(child, files);
	}
}
