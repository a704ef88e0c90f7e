/*
 * The program log: System.err until initLogger opens a file (UTF-8, truncated); every line is
 * flushed at once.
 */
package renretra.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class Logger {

	private static PrintStream _log = System.err;

	public static void initLogger(String fileName) throws FileNotFoundException, UnsupportedEncodingException {
		_log = new PrintStream(new FileOutputStream(fileName), true, "UTF-8");
	}

	public static void logln(Object o) {
		_log.println(o);
		_log.flush();
	}

	public static PrintStream getLogger() {
		return _log;
	}
}
