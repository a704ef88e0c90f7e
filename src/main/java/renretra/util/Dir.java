/*
 * The tagger's resource directory (lexicon, known-bitmasks, compact_t): the system property
 * tagger.home, else ~/tagger/. It ends with a separator.
 */
package renretra.util;

import java.io.File;

public class Dir {

	public static String TAGGER_HOMEDIR = withSeparator(System.getProperty("tagger.home", System.getProperty("user.home") + File.separator + "tagger"));

	private static String withSeparator(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
